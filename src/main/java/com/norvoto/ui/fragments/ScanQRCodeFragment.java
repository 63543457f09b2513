/*
 * Shows the QR-scan screen. It inflates fragment_scan_qr_code and looks up its two image views,
 * ivPreviewImage and surfaceViewCameraPreview. The fields declared for a camera, a preview surface
 * and preview state are never assigned or read in this class, so the screen only displays its
 * layout.
 */
package com.norvoto.ui.fragments;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvoto.R;

public class ScanQRCodeFragment extends BaseFragment {
    private static Camera mCamera;

    private SurfaceView preview=null;
    private SurfaceHolder previewHolder=null;

    private boolean inPreview = false;
    private boolean cameraConfigured=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_qr_code, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        ImageView ivPreviewImage = view.findViewById(R.id.ivPreviewImage);
        ImageView surfaceViewCameraPreview = view.findViewById(R.id.surfaceViewCameraPreview);
    }
}
