/*
 * Screen where the user picks a language. The presenter supplies the codes and the current
 * selection through showMessages. populateLanguages maps the codes to display names from two
 * parallel resource arrays and sorts them by name with a collator for the activity's locale.
 * Picker taps store the chosen code in both the fragment and the presenter, and the next button
 * runs the set-language use case with the presenter's code. The choice survives recreation through
 * the saved state and is handed back to the presenter in onCreate.
 */
package co.lorbemex.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.picker.Picker;
import co.lorbemex.android.libs.picker.PickerSettings;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LanguagePickerFragment extends BaseFragment implements MessageView {
    /**
     * The code most recently picked or restored; it is null on first creation until the user taps
     * an item.
     */
    public String selectedLanguage;

    public BaseFragmentView presenter;
    /**
     * Built once per fragment instance, on the first populateLanguages call, and reused
     * afterwards.
     */
    public HashMap<String, String> languageNameMap;
    /**
     * languageCodes and languageNames are parallel: the name at index i belongs to the code at
     * index i, because names are added only after the codes are sorted.
     */
    public List<String> languageCodes;
    public List<String> languageNames;
    public Picker picker;

    @Override
    public void showMessages(List<String> items, String selectedCode) {
        populateLanguages(items);

        // A selectedCode that is not in the list selects the first item; the index refers to the
        // sorted order.
        int index = languageCodes.indexOf(selectedCode);
        if (index == -1) {
            index = 0;
        }

        PickerSettings.PickerSettingsBuilder builder = new PickerSettings.PickerSettingsBuilder();
        builder.items = languageNames;
        builder.selectedIndex = index;
        builder.colorPrimary = ujetStyle().getPrimaryColor();
        picker.setSettings(new PickerSettings(builder));
        AndroidUtils.applyPickerStyle(ujetStyle(), picker);
    }

    public final void populateLanguages(List<String> languageCodes) {
        // Both lists are replaced on every call, and the caller's list is copied so sorting does
        // not reorder it.
        languageNames = new ArrayList<>();
        this.languageCodes = new ArrayList<>();

        final List<String> localLanguageCodes = this.languageCodes;
        localLanguageCodes.addAll(languageCodes);

        // Codes and names are paired by position, so the names array must be at least as long as
        // the codes array or this loop throws.
        if (languageNameMap == null) {
            String[] languageCodeArrays = getResources().getStringArray(R.array.ujet_language_codes);
            String[] languageNameArrays = getResources().getStringArray(R.array.ujet_language_names);

            languageNameMap = new HashMap<>();
            for (int i = 0; i < languageCodeArrays.length; i++) {
                languageNameMap.put(languageCodeArrays[i], languageNameArrays[i]);
            }
        }

        Collator collator = Collator.getInstance(AndroidUtils.getLocale(getActivity()));
        // Codes are sorted by their display names rather than by the codes themselves.
        Collections.sort(localLanguageCodes, (lang1, lang2) -> compareLanguages(collator, lang1, lang2));

        for (String languageCode : localLanguageCodes) {
            // A code with no entry in the map adds a null name at its position.
            languageNames.add(languageNameMap.get(languageCode));
        }
    }

    private int compareLanguages(Collator collator, String lang1, String lang2) {
        String name1 = languageNameMap.get(lang1);
        String name2 = languageNameMap.get(lang2);
        // Codes with no name sort after named ones: an unknown lang1 against a known lang2 gives
        // 1. Two unknown codes compare as 0 and, because the sort is stable, keep their input
        // order.
        if (name1 == null || name2 == null) {
            return name1 == null ? (name2 == null ? 0 : 1) : -1;
        }
        return collator.compare(name1, name2);
    }

    @Override
    public void showError(String message) {
        // The given string is passed to applyLocale only when the fragment is attached to a
        // BaseActivity; otherwise nothing happens.
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).applyLocale(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the code saved by onSaveInstanceState, or null when there is no saved state.
        selectedLanguage = savedInstanceState == null ? null : savedInstanceState.getString("SELECTED_LANGUAGE_INDEX_KEY", null);
        // The restored selectedLanguage is passed in so the presenter starts from the previous
        // choice.
        presenter = new ChatTransferPresenter(LocalRepository.getInstance(getContext(), UjetConfiguration.instance),
                Injection.provideUseCaseHandler(),
                new LanguageLoader(Injection.provideCompanyDataSource(getActivity()), Injection.provideSession(getActivity())),
                Injection.provideChooseLanguage(getActivity()),
                new SetLanguageUseCase(Injection.provideLanguageDataSource(getActivity())),
                this,
                selectedLanguage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.ujet_fragment_single_choice, container, false);
        AndroidUtils.applyBackgroundStyle(ujetStyle(), fragmentView);

        // Both listener overloads use only the list index to look up the code; itemIndex and
        // itemText are ignored.
        picker = fragmentView.findViewById(R.id.picker);
        picker.setOnClickItemPickerListener(new Picker.OnClickItemListener() {
            @Override
            public void onItemClicked(int itemIndex, int index, String itemText) {
                // The fragment copy is what gets saved on recreation, and the presenter copy is
                // what the next button submits.
                selectedLanguage = languageCodes.get(index);
                ((ChatTransferPresenter) presenter).selectedCode = languageCodes.get(index);
            }

            @Override
            public void onItemClicked(int index) {
                selectedLanguage = languageCodes.get(index);
                ((ChatTransferPresenter) presenter).selectedCode = languageCodes.get(index);
            }
        });

        TextView titleView = fragmentView.findViewById(R.id.title_view);
        AndroidUtils.applyTextStyle(ujetStyle(), titleView);
        titleView.setTextColor(ujetStyle().getPrimaryTextColor());
        titleView.setText(getString(R.string.ujet_language_title));

        TextView descriptionView = fragmentView.findViewById(R.id.description);
        AndroidUtils.applyTextStyle(ujetStyle(), descriptionView);
        descriptionView.setTextColor(ujetStyle().getSecondaryTextColor());
        descriptionView.setText(R.string.ujet_language_description);

        FancyButton nextButton = fragmentView.findViewById(R.id.next_button);
        AndroidUtils.applyButtonStyle(ujetStyle(), nextButton);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter's selectedCode is also stored as savedLanguage before the use case
                // runs; the result arrives in LanguageUpdateCallback.
                ChatTransferPresenter content = (ChatTransferPresenter) LanguagePickerFragment.this.presenter;
                String languageCode = content.selectedCode;
                content.savedLanguage = languageCode;
                TaskRunner taskRunner = content.taskRunner;
                UseCase useCase = content.useCase;
                SetLanguageUseCase.SetLanguageParams params = new SetLanguageUseCase.SetLanguageParams(languageCode);
                taskRunner.executeWithCallback(useCase, params, new LanguageUpdateCallback(content));
            }
        });
        setHasOptionsMenu(false);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // picker stays null from here until the next onCreateView inflates a new one.
        picker = null;
    }

    @Override
    public void onResume() {
        // The presenter's start runs on every resume, not only the first one.
        super.onResume();
        ((ChatTransferPresenter) presenter).start();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saves the selected code under the same key that onCreate reads.
        bundle.putString("SELECTED_LANGUAGE_INDEX_KEY", selectedLanguage);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void showEmpty() {
        // Leaves this screen by popping the back stack; nothing happens when the fragment has no
        // manager.
        FragmentManager manager = getFragmentManager();

        if (manager == null) return;
        manager.popBackStack();
    }

    @Override
    public boolean isActive() {
        // The fragment counts as active exactly while it is added.
        return isAdded();
    }

}
