/*
 * Shows FAQ content in a WebView on behalf of a FaqPresenter, which onCreate builds from the
 * fragment arguments and injected use cases, and which starts again on every resume. The presenter
 * then drives the screen through the FaqView methods: loading a URL, revealing the page in place
 * of the spinner, scrolling, reporting a result to the parent, and closing. The view fields exist
 * only between onCreateView and onDestroyView.
 */
package co.lorbemex.android.clean.presentation.webpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import java.util.Locale;

import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.FaqPresenter;
import co.lorbemex.android.FaqView;
import co.lorbemex.android.Injection;
import co.lorbemex.android.R;
import co.lorbemex.android.UjetConfiguration;
import co.lorbemex.android.data.LocalRepository;

/**
 * The company's FAQ in a web view, driven by FaqPresenter. Arguments: "faq_type" (opened by the
 * user from a menu) and "menu_id".
 */
public class WebPageFragment extends BaseFragment implements FaqView {

    public WebView webView;
    public View progressBar;
    public FaqPresenter presenter;

    public static String fragmentTag(int page) {
        // Locale.ENGLISH keeps the digits ASCII on any device locale, so page 2 always gives
        // "WebPageFragment_2".
        return String.format(Locale.ENGLISH, "WebPageFragment_%d", page);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, an empty Bundle gives menu id 0 and faq_type false.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        presenter = new FaqPresenter(this,
                ujetContext(),
                LocalRepository.getInstance(requireContext(), UjetConfiguration.instance),
                args.getInt("menu_id", 0),
                args.getBoolean("faq_type", false),
                getUseCaseHandler(),
                Injection.provideGetMenus(requireContext()),
                Injection.provideGetMenu(requireContext()),
                Injection.provideGetCompany(requireContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_web_page, container, false);
        webView = view.findViewById(R.id.web_view);
        // Setting a plain client keeps the links the page follows inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume comes after onCreateView, so the presenter starts with the web view and spinner
        // already bound.
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these lets the destroyed views be freed while the fragment itself lives on, and
        // makes isFaqOpen report false.
        webView = null;
        progressBar = null;
    }

    @Override
    public boolean isActive() {
        // Once state is saved, fragment transactions such as popBackStack throw
        // IllegalStateException, so the view counts as inactive.
        return isAdded() && !isStateSaved();
    }

    @Override
    public boolean isFaqOpen() {
        // getUrl stays null until a page has been requested.
        return webView != null && webView.getUrl() != null;
    }

    @Override
    public void openUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void showFaqContent() {
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        showFaqContent();
    }

    @Override
    public void showPage(int page) {
        // Scrolls by whole view heights: page 2 in an 800px-tall view scrolls to y = 1600.
        webView.scrollTo(0, page * webView.getHeight());
    }

    /** Reported to the parent under "WebPageFragment", as the SDK's dialogs report theirs. */
    @Override
    public void setResult(int resultCode) {
        Bundle result = new Bundle();
        result.putInt("result_code", resultCode);
        getParentFragmentManager().setFragmentResult("WebPageFragment", result);
    }

    @Override
    public void close() {
        // Skipping the pop when detached or after state was saved avoids the IllegalStateException
        // that the transaction would throw.
        if (isActive()) {
            getParentFragmentManager().popBackStack();
        }
    }
}
