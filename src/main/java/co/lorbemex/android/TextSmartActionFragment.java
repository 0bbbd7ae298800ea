/*
 * Builds the text screen's view, keeps its send button enabled only while the input holds
 * non-blank text, and shows the handler's LoadingView4 callbacks (progress, errors, retry and
 * closing) on that view.
 */
package co.lorbemex.android;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import co.lorbemex.android.clean.presentation.psa.PsaFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

/**
 * The text smart action's screen: the user types the text asked for and sends it through
 * TextSmartActionHandler, which closes the screen (hideLoading) once the text is handed on. Before
 * a session the text goes to the pre-session screen's list. Leaving without sending cancels the
 * action.
 */
public class TextSmartActionFragment extends BaseFragment implements LoadingView4 {

    /** Shown under its request type's value, as every smart action's screen (AndroidUtils.isSmartActionShown). */
    public static final String TAG = MediaRequestType.TEXT.value;

    public TextSmartActionHandler handler;
    /**
     * Set when Send is pressed and cleared by retry; onDestroy cancels the action only while it is
     * false.
     */
    public boolean sent;

    public static TextSmartActionFragment newInstance() {
        return new TextSmartActionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = requireContext().getApplicationContext();
        // Built in onCreate, which runs once per fragment instance, so the handler survives the
        // view being destroyed and recreated by onCreateView.
        handler = new TextSmartActionHandler(LocalRepository.getInstance(context, UjetConfiguration.instance),
                Injection.provideApiManager(context), ProviderRegistry.INSTANCE, this, true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_text_smart_action, container, false);
        AndroidUtils.applyBackgroundStyle(ujetStyle(), view);
        // Touches stay on this screen and do not reach the one below it.
        view.setClickable(true);
        final EditText input = view.findViewById(R.id.ujet_text_smart_action_input);
        final FancyButton send = view.findViewById(R.id.next_button);
        AndroidUtils.applyButtonStyle(ujetStyle(), send);
        // Starts disabled; the watcher enables it only for text that is not all whitespace, so "
        // " keeps it off and " a " turns it on.
        send.setEnabled(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                // Goes through setEnabled, which looks the button up from getView(), the same path
                // the handler's callbacks use.
                setEnabled(s.toString().trim().length() > 0);
            }
        });
        send.setOnClickListener(v -> {
            // Marked sent before the send starts, so if the screen is destroyed while sending,
            // onDestroy does not cancel; the button is disabled against a second press.
            sent = true;
            setEnabled(false);
            // The text is sent as typed, not trimmed; the listener is null when no pre-session
            // screen is present.
            handler.sendText(input.getText().toString(), preSessionListener());
        });
        return view;
    }

    /** The pre-session screen this one was opened from, if any. */
    private @Nullable MediaListener preSessionListener() {
        // Answers the presenter of the first PsaFragment in the parent fragment manager, or null
        // when there is none.
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof PsaFragment) {
                return PsaFragment.getPresenter((PsaFragment) fragment);
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        handler.start();
    }

    @Override
    public void onDestroy() {
        // Cancels only when the screen leaves for good: nothing was sent and the activity is not
        // being recreated for a configuration change; a missing activity counts as leaving.
        if (!sent && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            handler.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void hideLoading() {
        // getParentFragmentManager throws once the fragment is no longer added, so a late callback
        // from the handler does nothing then.
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public void setProgress(int requested, int total) {
        // Shows progress as "requested/total", for example 2 and 5 give "2/5"; with no view yet
        // nothing happens.
        TextView description = getView() == null ? null : getView().findViewById(R.id.description);
        if (description != null) {
            description.setText(requested + "/" + total);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        View send = getView() == null ? null : getView().findViewById(R.id.next_button);
        if (send != null) {
            send.setEnabled(enabled);
        }
    }

    @Override
    public void retry() {
        // Clearing sent lets leaving the screen cancel the action again until the next send.
        sent = false;
        setEnabled(true);
    }

    @Override
    public void showMessage(String message) {
        // Replaces whatever the user typed with the message, which also runs the watcher and so
        // updates the button.
        EditText input = getView() == null ? null : getView().findViewById(R.id.ujet_text_smart_action_input);
        if (input != null) {
            input.setText(message);
        }
    }

    @Override
    public void showError(String error) {
        // Errors share the description line with progress, so the next setProgress overwrites the
        // error.
        TextView description = getView() == null ? null : getView().findViewById(R.id.description);
        if (description != null) {
            description.setText(error);
        }
    }
}
