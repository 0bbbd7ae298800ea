package co.lorbemex.android.clean.presentation.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import co.lorbemex.android.AndroidUtils;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.BasePresenter;
import co.lorbemex.android.CompanyPresenter;
import co.lorbemex.android.EntryFragmentClickListener;
import co.lorbemex.android.ErrorHandler;
import co.lorbemex.android.Injection;
import co.lorbemex.android.LanguagePickerFragment;
import co.lorbemex.android.PstnFallbackHandler;
import co.lorbemex.android.R;
import co.lorbemex.android.UjetConfiguration;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

/**
 * The SDK's entry screen, shown first when the host does not skip the splash: the company's name,
 * a language menu (with two or more company languages) that opens the language picker, and Next,
 * which opens the menu screen once the company and the SDK's language are loaded and otherwise
 * offers the support number (the fallback) in the dialer.
 */
public class EntryFragment extends BaseFragment {

    /** Always a CompanyPresenter. */
    public BasePresenter presenter;
    public TextView nameView;
    public TextView descriptionView;
    public FancyButton nextButton;
    public boolean languageMenuEnabled;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        presenter = new CompanyPresenter(this, getUseCaseHandler(), Injection.provideChooseLanguage(requireContext()),
                Injection.provideGetCompany(requireContext()), Injection.provideGetCompany(requireContext()),
                LocalRepository.getInstance(requireContext(), UjetConfiguration.instance));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_entry, container, false);
        AndroidUtils.applyBackgroundStyle(ujetStyle(), view);
        nameView = view.findViewById(R.id.title_view);
        AndroidUtils.applyTextStyle(ujetStyle(), nameView);
        nameView.setTextColor(ujetStyle().getPrimaryTextColor());
        descriptionView = view.findViewById(R.id.description);
        AndroidUtils.applyTextStyle(ujetStyle(), descriptionView);
        descriptionView.setTextColor(ujetStyle().getSecondaryTextColor());
        nextButton = view.findViewById(R.id.next_button);
        nextButton.setText(getString(R.string.ujet_common_next));
        AndroidUtils.applyButtonStyle(ujetStyle(), nextButton);
        nextButton.setOnClickListener(new EntryFragmentClickListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter shows its results only on a visible screen (Fragment.isVisible), so it
        // starts once the screen is attached to its window.
        view.post(() -> presenter.start());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ujet_menu_language, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.ujet_menu_item_language);
        if (item != null) {
            item.setVisible(languageMenuEnabled);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ujet_menu_item_language) {
            // The picker's Next saves the choice and pops back here.
            AndroidUtils.addFragment(this, new LanguagePickerFragment(), "LanguagePickerFragment");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showLoadError() {
        Toast.makeText(requireContext(), R.string.ujet_error_server, Toast.LENGTH_LONG).show();
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void onCompanyLoaded() {
        descriptionView.setVisibility(View.GONE);
    }

    public void setCompanyName(String name) {
        nameView.setText(name);
    }

    /** The stored company's name, before the server answers. */
    public void showCompanyName(String name) {
        setCompanyName(name);
    }

    public void setLanguageMenuEnabled(boolean enabled) {
        languageMenuEnabled = enabled;
        requireActivity().invalidateOptionsMenu();
    }

    public void showProgress(boolean progress) {
        nextButton.setIndicatorVisible(progress);
    }

    public void showNext() {
        getParentFragmentManager().beginTransaction()
                .replace(getId(), MenuFragment.newInstance(0), "MenuFragment")
                .commit();
    }

    /** The SDK's fallback for support it cannot reach: the company's number, else the configured one. */
    public void showFallback() {
        ErrorHandler errorHandler = Injection.provideErrorHandler(requireContext());
        errorHandler.sessionManager.loadItems(new PstnFallbackHandler(errorHandler));
    }
}
