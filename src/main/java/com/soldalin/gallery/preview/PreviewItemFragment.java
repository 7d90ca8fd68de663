/*
 * Shows one photo in the preview screen: newInstance stores a PhotoInfo in the fragment arguments,
 * and onViewCreated reads it back, measures the bitmap with PhotoMetadataUtils and loads it into a
 * PhotoView through the configured image engine. Taps on the photo go to the host, which onAttach
 * requires to implement OnFragmentInteractionListener.
 */
package com.soldalin.gallery.preview;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.soldalin.gallery.R;
import com.soldalin.gallery.impl.GalleryConfig;
import com.soldalin.gallery.model.PhotoInfo;
import com.soldalin.gallery.widget.PhotoMetadataUtils;

public class PreviewItemFragment extends Fragment {

    /**
     * Bundle key shared by newInstance, which writes the item, and onViewCreated, which reads it.
     */
    private static final String ARGS_ITEM = "args_item";

    private OnFragmentInteractionListener mListener;

    public PreviewItemFragment() {
        // Required empty public constructor
    }

    /**
     * The Fragment.newInstance method pattern.
     */
    public static PreviewItemFragment newInstance(PhotoInfo item) {
        PreviewItemFragment fragment = new PreviewItemFragment();
        Bundle args = new Bundle();
        // Keeping the item in the arguments lets the framework restore it when it recreates the
        // fragment.
        args.putParcelable(ARGS_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallery_fragment_preview, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PhotoInfo item = getArguments().getParcelable(ARGS_ITEM);
        // Without an item the inflated layout stays empty and has no tap listener.
        if (item == null) {
            return;
        }

        PhotoView photoView = view.findViewById(R.id.image_view);
        photoView.setOnPhotoTapListener((imageView, x, y) -> {
            // The listener is null after onDetach, so taps that arrive then are ignored.
            if (mListener!=null){
                mListener.onClick();
            }
        });

        // The measured size is passed to the engine as the target width and height for the load.
        Point bitmapSize = PhotoMetadataUtils.getBitmapSize(item.getPathUri(),
                getActivity());
        GalleryConfig.getInstance().imageEngine.loadGifImage(this,  item.getPathUri(), photoView, bitmapSize.x, bitmapSize.y
        );
    }

    public void resetView() {
        getView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host without the interface fails as soon as it attaches, not at the first tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
