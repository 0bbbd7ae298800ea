package co.lorbemex.android;

import androidx.fragment.app.Fragment;

/**
 * Base of the SDK's screens: hands subclasses the SDK style, context, API and use-case runner.
 */
public abstract class BaseFragment extends Fragment {

    public UjetStyle ujetStyle() {
        return Injection.ujetStyle(requireContext());
    }

    public ContextPreferences ujetContext() {
        return Injection.getContextPreferences(requireContext());
    }

    public UjetApi apiManager() {
        return Injection.provideApiManager(requireContext());
    }

    public TaskRunner getUseCaseHandler() {
        return Injection.provideUseCaseHandler();
    }

    /** Called by a screen's presenter once the screen may show its content; screens override it. */
    public void onViewReady() {
    }
}
