/*
 * Shows a loading overlay inside a given RelativeLayout, fills its progress bar over a fixed
 * countdown, then fades the overlay out. The constructor finds the child views, picks a background
 * image scaled to cover the screen and starts the timer. When the timer ends, hideLoading runs
 * unless the ad manager reports that it showed a start ad. Hiding animates the bar to full, fades
 * the container to transparent, then hides it and recycles the bitmap. The isHiding flag and the
 * listener link these steps to callers that may also hide the overlay.
 */
package com.ZallaVo.helpers.rest;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ZallaVo.Manager.WebelinxAdManager;
import com.ZallaVo.R;

public class LoadingHelper {

    /**
     * Screen size in pixels, shared by every instance and filled by findScreenSize before the
     * background is scaled.
     */
    public static float WIDTH = 0;
    public static float HEIGHT = 0;
    private ProgressBar progressBar;
    private RelativeLayout loadingContainerR;
    private ImageView loadingBackGroundPreview;
    private Context mContext;
    /**
     * Told through loadingHidden when hideLoading is called with releaseOnly false, before any
     * hide animation starts.
     */
    ILoadingHelperListener mListener;

    private CountDownTimer loadingTimer;
    private Bitmap bmp;
    private int pStatus = 0;
    /**
     * Also used as the progress bar maximum, so progress is counted in milliseconds elapsed.
     */
    private int loadingDuration = 6000; // milliseconds
    private int loadingTick = 250; // milliseconds
    /**
     * Set once hiding begins, so the timer's onFinish does not start a second hide after an
     * earlier hideLoading call.
     */
    private boolean isHiding = false;

    public ILoadingHelperListener getListener() {
        return mListener;
    }

    public void setListener(ILoadingHelperListener mListener) {
        this.mListener = mListener;
    }

    public interface ILoadingHelperListener {
        void loadingHidden();
    }

    public LoadingHelper(RelativeLayout loadingContainerR) {
        init(loadingContainerR);
        if (loadingBackGroundPreview != null) {
            // Tries the loading_splash drawable first, then android_v, and falls back to a
            // translucent dark background when neither resource id exists.
            if (mContext != null && mContext.getResources().getIdentifier("loading_splash", "drawable", mContext.getPackageName()) != 0) {
                loadResourceToImageView("loading_splash");
            } else if (mContext != null && mContext.getResources().getIdentifier("android_v", "drawable", mContext.getPackageName()) != 0) {
                loadResourceToImageView("android_v");
            } else {
                loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#BE000000"));
            }
        }
        startAnimationOfProgress();
    }

    private void loadResourceToImageView(String name) {
        bmp = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName()));
        if (bmp != null) {
            findScreenSize(mContext);

            // Scale so the image covers the whole screen
            float scale = Math.max((WIDTH / bmp.getWidth()),
                    (HEIGHT / bmp.getHeight()));

            // The larger ratio lets the image cover both dimensions, so one side may overflow; for
            // example, on a 1080x1920 screen a 540x800 image gets scale max(2.0, 2.4) = 2.4 and
            // becomes 1296x1920.
            final int w = (int) (bmp.getWidth() * scale);
            final int h = (int) (bmp.getHeight() * scale);
            bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
            loadingBackGroundPreview.setImageBitmap(bmp);
        } else {
            // Used when the resource cannot be decoded into a bitmap.
            loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#BE000000"));
        }
    }

    /**
     * With a null container every view field stays null, and the later steps then skip their work.
     */
    private void init(RelativeLayout loadingContainerR) {
        this.loadingContainerR = loadingContainerR;
        if (loadingContainerR != null) {
            progressBar = (ProgressBar) loadingContainerR.findViewById(R.id.loadingProgressBar);
            loadingBackGroundPreview = (ImageView) loadingContainerR.findViewById(R.id.loadingBackGroundPreview);
            mContext = loadingContainerR.getContext();
        }
    }

    private void startAnimationOfProgress() {
        if (progressBar != null && loadingContainerR != null) {
            progressBar.setMax(loadingDuration);
            // The empty click listener makes the overlay consume taps, so they do not reach views
            // beneath it while loading.
            loadingContainerR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });
            // Counts down 6000 ms in 250 ms ticks and advances the bar by one tick each time.
            loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {


                public void onTick(long millisUntilFinished) {
                    pStatus += loadingTick;
                    if (pStatus <= loadingDuration && progressBar != null) {
                        progressBar.setProgress(pStatus);
                        // Near the end of the countdown the bar jumps to its maximum, since the
                        // last ticks may arrive after less than a full step has been added.
                        if (millisUntilFinished < loadingTick * 2) {
                            progressBar.setProgress(loadingDuration);
                        }
                    }
                }

                public void onFinish() {
                    // Hides only when no start ad is shown, or when there is no ad manager
                    // instance; if an ad is shown, hiding is left to other code.
                    if (WebelinxAdManager.getInstance() != null) {
                        if (!WebelinxAdManager.getInstance().showStartAd()) {
                            if (!isHiding) {
                                hideLoading(false);
                            }
                        }
                    } else {
                        if (!isHiding) {
                            hideLoading(false);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * @param releaseOnly set this to true to hide the loading view without notifying the listener.
     */
    public void hideLoading(boolean releaseOnly) {
        // The listener runs first, even when the bar or container is missing.
        if (!releaseOnly && mListener != null) {
            mListener.loadingHidden();
        }
        isHiding = true;
        // Cancelling stops further ticks and the timer's own call to hideLoading.
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        if (progressBar != null) {
            // Over 300 ms the bar moves from its current value to its maximum, and the container
            // fade starts only when this animation ends.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(progressBar.getProgress(), progressBar.getMax());
            valueAnimator.setDuration(300);
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animateLoadingContainer();

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int progressValue = (Integer) animator.getAnimatedValue();
                    progressBar.setProgress(progressValue);
                }
            });
            valueAnimator.start();
        } else {
            animateLoadingContainer();
        }
    }

    /**
     * Fades alpha to zero over 300 ms, and clears the overlay on either end or cancel.
     */
    private void animateLoadingContainer() {
        if (loadingContainerR != null) {
            loadingContainerR.animate().alpha(0.0f)
                    .setDuration(300)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            clearAll();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            clearAll();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
        }
    }

    /**
     * Removes the click blocker so touches pass through, hides the container, and releases the
     * background bitmap's memory.
     */
    private void clearAll() {
        loadingContainerR.setOnClickListener(null);
        loadingContainerR.setVisibility(View.GONE);
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }
    }


     /*
     * Find the Screen Size of the Device*/

    public void findScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        Display display = windowManager.getDefaultDisplay();
        // Both values are in pixels and overwrite the shared static fields.
        WIDTH = display.getWidth();  // deprecated
        HEIGHT = display.getHeight();  // deprecated
    }

}
