/*
 * Base preview screen for a captured file; the host activity must implement PlaybackController,
 * which the fragment holds only while attached. onViewCreated inflates the shared preview layout
 * and colors its controls with primary_color. It then inserts the subclass's content view for
 * output_uri. Retry calls host.setSource and confirm calls host.enqueue, both with that same URI.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shows what the capture screen made (arguments output_uri, allow_retry, primary_color): retry
 * hands the file back to the host to discard and capture again, confirm returns it.
 */
public abstract class BasePreviewFragment extends Fragment {

    public PlaybackController host;

    /** The view that shows the output, placed in the preview's content frame. */
    public abstract View createContentView(Uri outputUri);

    public final Uri getOutputUri() {
        // Null when the fragment has no arguments or nothing under output_uri.
        return getArguments() == null ? null : getArguments().getParcelable("output_uri");
    }

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the activity does not implement
        // PlaybackController.
        host = (PlaybackController) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so the click handlers' null checks ignore taps that arrive after
        // detaching.
        host = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ujet_mcam_fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = requireArguments();
        view.findViewById(R.id.controlsFrame).setBackgroundColor(arguments.getInt("primary_color"));
        ((FrameLayout) view.findViewById(R.id.ujet_mcam_preview_content)).addView(createContentView(getOutputUri()));
        View retry = view.findViewById(R.id.ujet_mcam_retry);
        // Retry is shown unless allow_retry is explicitly false.
        retry.setVisibility(arguments.getBoolean("allow_retry", true) ? View.VISIBLE : View.GONE);
        retry.setOnClickListener(v -> {
            if (host != null) {
                host.setSource(getOutputUri());
            }
        });
        view.findViewById(R.id.ujet_mcam_confirm).setOnClickListener(v -> {
            if (host != null) {
                host.enqueue(getOutputUri());
            }
        });
    }
}
