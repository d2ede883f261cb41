/*
 * Shows one guide page: a title, a subtitle and a video drawn onto a TextureView through
 * MediaPlayerManager. The page must be built with newInstance, which stores the GuideModel in the
 * arguments that onCreateView reads. Playback starts when the texture surface becomes available.
 * lazyLoad starts it again and sets the sound from GuideActivity's headset state, and a hidden
 * visibility hint pauses it. The player is released when the surface is destroyed or the fragment
 * is destroyed or detached.
 */
package com.ixbevan.app.oledu.fragment;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.app.model.GuideModel;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.yuewangame.fragment.LazyFragment2;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.GuideActivity;
import com.ixbevan.app.oledu.utils.MediaPlayerManager;

public class GuideFragment extends LazyFragment2 {

    private MediaPlayerManager mediaPlayer;
    private GuideModel guideModel;
    /**
     * Copied from the model in onCreateView and -1 until then. Pages with a position above 0 play
     * as soon as they are ready and visible.
     */
    private int position = -1;
    /**
     * Set by play() so that lazyLoad starts a page that was playing before, whatever its position.
     */
    private boolean wasPlaying = false;
    /**
     * When true, a page that does not auto-play is started and then paused at once when its
     * surface becomes ready.
     */
    private boolean pauseOnReady = true;
    private String logTag = "GuideFragment";
    /**
     * Inflated once and reused on later onCreateView calls.
     */
    private View rootView;


    public static GuideFragment newInstance(GuideModel model) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreateView.
        bundle.putSerializable("GuideModel", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void openVolume() {
        // The player is null before onCreateView and after a release, so each public control
        // checks for it first.
        if (mediaPlayer != null) {
            mediaPlayer.unmute();
        }
    }

    public void muteVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.mute();
        }
    }

    public void setPauseOnReady(boolean pauseOnReady) {
        this.pauseOnReady = pauseOnReady;
    }

    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            wasPlaying = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide_layout, container, false);
        }

        // These screen metrics are only logged.
        int widthPixels = ScreenUtil.getScreenWidth(getContext());//得到像素宽度
        int heightPixels = ScreenUtil.getScreenHeight(getContext());//得到像素高度

        float xdpi = getResources().getDisplayMetrics().xdpi;
        float ydpi = getResources().getDisplayMetrics().ydpi;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
     Logger.debugTag(logTag, "width:" + widthPixels + "height:"
             + heightPixels +
             "DPI:" + ScreenUtil.getDensityDpi(getContext()) + "xdpi:" + xdpi
             + "ydpi:" + ydpi + "scaledDensity:" + scaledDensity);

        Bundle arguments = getArguments();
        if (arguments != null) {
            guideModel = (GuideModel) arguments.getSerializable("GuideModel");
            // Arguments must be set, as newInstance does, because guideModel is used below without
            // a check.
            position = guideModel.getPosition();
        }

        TextView iv = rootView.findViewById(R.id.ivTitle);
        TextView tv = rootView.findViewById(R.id.tvSubTitle);
        TextureView textureView = rootView.findViewById(R.id.textureView);

        iv.setText(guideModel.getTitleRes());
        tv.setText(guideModel.getSubTitleText());


        mediaPlayer = new MediaPlayerManager(requireContext());

        // The initial sound follows the model's voice setting. lazyLoad can later override it from
        // the headset state.
        if (!guideModel.isOpenVoice()) {
            mediaPlayer.mute();
        } else {
            mediaPlayer.unmute();
        }


        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                Surface surface1 = new Surface(surface);
                mediaPlayer.setSurface(surface1);
                mediaPlayer.setDataSource(guideModel.getVideoSourcePath());

                // Both branches start the player, and only the second can pause it. A visible page
                // at position 2 keeps playing. A page at position 0 with the default pauseOnReady
                // is started and paused straight away.
                if (getUserVisibleHint() && position > 0) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.start();
                    if (pauseOnReady) {
                        mediaPlayer.pause();
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                                    int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

                // Returning true lets the TextureView release the SurfaceTexture itself. The field
                // is cleared so that later calls skip the released player.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field means onDetach, which runs after onDestroy, skips a second release.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debugTag(logTag, "onDetach");
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void lazyLoad() {
        // Starts pages with a position above 0, or pages started earlier through play().
        if (position > 0 || wasPlaying) {
            mediaPlayer.start();
        }
        FragmentActivity activity = requireActivity();
        if (activity != null && activity instanceof GuideActivity) {
            boolean headsetPlugged = ((GuideActivity) activity).isHeadsetPlugged();
            Log.i("TAG", "onLazyLoad: " + "openVolume" + headsetPlugged);
            // With a headset plugged in the sound is turned on, and otherwise it is muted; this
            // overrides the model's voice setting.
            if (headsetPlugged) {
                mediaPlayer.unmute();
            } else {
                mediaPlayer.mute();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pauses when the page is hidden. The null check covers calls made before onCreateView or
        // after a release.
        if (!isVisibleToUser && mediaPlayer != null) {
            mediaPlayer.pause();
        }

    }
}
