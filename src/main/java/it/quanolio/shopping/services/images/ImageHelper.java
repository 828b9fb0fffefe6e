/*
 * Loads remote images into image views through the shared Picasso instance, picking a URL from a
 * media item's URL set by requested size. Public entry points check their inputs and delegate to
 * private loaders. Those loaders can tint and show a progress bar and draw a light-colored
 * placeholder. On failure they reveal an error layout; clicking it hides the layout and runs the
 * same load again. Whenever a progress bar is passed, the load callbacks also use the error
 * layout, so the two views are expected together.
 */
package it.quanolio.shopping.services.images;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import it.quanolio.shopping.QuanolioApplication;
import it.quanolio.shopping.R;
import it.quanolio.shopping.sdk.models.Media;
import it.quanolio.shopping.sdk.models.Urls;

import com.squareup.picasso.Callback;

public class ImageHelper {

    /**
     * Requested image size: urlToUse maps THUMBNAIL to the thumbnail URL, MOBILE to the mobile URL
     * and FULL to the large URL, each falling back to the original URL when null.
     */
    public enum ImageSize {
        THUMBNAIL, MOBILE, FULL
    }

    /**
     * Loads only the mobile URL, with no progress or error views. A null media, null URL set or
     * null or empty mobile URL leaves whatever the view already shows.
     */
    public static void loadImage(Context context, @Nullable Media media, ImageView imgView) {
        if (media != null
                && media.getUrls() != null
                && media.getUrls().getMobile() != null
                && !media.getUrls().getMobile().isEmpty()) {
            picassoLoad(context, media.getUrls().getMobile(), imgView, null, null);
        }
    }

    /**
     * Uses the application context from QuanolioApplication, so it needs no activity; a null or
     * empty URL does nothing.
     */
    public static void loadImage(String url, ImageView imgView) {
        if (url != null && !url.isEmpty()) {
            picassoLoad(QuanolioApplication.getAppContext(), url, imgView, null, null);
        }
    }

    /**
     * Null media or a media without URLs goes straight to showError, which shows the error layout
     * with a retry when one is given and does nothing when it is null.
     */
    public static void loadImage(Context context, @Nullable Media media, ImageSize size, ImageView imgView,
                                 ProgressBar progress, LinearLayout errorLayout) {
        picassoLoad(context, media, size, imgView, progress, errorLayout);
    }

    /**
     * Same size-based lookup without progress or error views: missing media or URLs leave the view
     * unchanged, because showError returns at once on a null error layout.
     */
    public static void loadImage(Context context, @Nullable Media media, ImageView imgView, ImageSize size) {
        picassoLoad(context, media, size, imgView, null, null);
    }

    public static void loadImage(Context context, @Nullable Media media, ImageView imgView, int thumbWidth, int thumbHeight) {
        if (media != null
                && media.getUrls() != null
                && media.getUrls().getMobile() != null
                && !media.getUrls().getMobile().isEmpty()) {
            // Resize decodes to exactly thumbWidth by thumbHeight pixels, for example 120 by 80,
            // and no crop option follows, so the aspect ratio is not kept.
            Picasso.get().load(media.getUrls().getMobile()).resize(thumbWidth, thumbHeight).placeholder(new ColorDrawable(context.getResources().getColor(R.color.light))).into(imgView);
        }
    }

    public static void loadImageWithCustomPlaceholder(@Nullable Media media, Drawable placeholder, ImageView imgView) {
        // A null media clears the view to transparent, while a media without a usable thumbnail
        // URL leaves the old image in place.
        if (media == null) {
            imgView.setImageResource(android.R.color.transparent);
        } else {
            Urls urls = media.getUrls();
            if (urls != null && urls.getThumbnail() != null && !urls.getThumbnail().isEmpty()) {
                Picasso.get().load(urls.getThumbnail()).placeholder(placeholder).into(imgView);
            }
        }
    }

    public static void loadResizedImage(Context context, @Nullable Media media, ImageSize imageSize,
                                        ImageView imgView, ViewGroup layout, ProgressBar progress,
                                        LinearLayout errorLayout) {
        picassoLoadResizedImage(context, media, imageSize, imgView, layout, progress, errorLayout);
    }

    /**
     * Callers must have checked that media and its URLs are non-null, since both are dereferenced
     * here. Only a null size-specific URL triggers the fallback: FULL with a null large URL
     * returns the original URL, but an empty large URL is returned as is.
     */
    private static String urlToUse(@Nullable Media media, ImageSize imageSize) {
        String urlToUse = null;
        Urls urls = media.getUrls();
        switch (imageSize) {
            case THUMBNAIL:
                urlToUse = urls.getThumbnail();
                break;
            case MOBILE:
                urlToUse = urls.getMobile();
                break;
            case FULL:
                urlToUse = urls.getLarge();
                break;
        }
        if (urlToUse == null) {
            urlToUse = urls.getOriginal();
        }
        return urlToUse;
    }

    /**
     * fetch downloads into Picasso's cache without a target, warming it for a later load of the
     * same URL.
     */
    public static void preFetchImage(String url) {
        if (url != null && !url.isEmpty())
            Picasso.get()
                    .load(url)
                    .fetch();
    }

    private static void picassoLoadResizedImage(Context context,
                                                @Nullable Media media,
                                                ImageSize imageSize,
                                                ImageView imgView,
                                                ViewGroup layout,
                                                ProgressBar progress,
                                                LinearLayout errorLayout) {
        // On failure this path goes through showResizedError, whose retry comes back here with the
        // same arguments.
        if (media != null && media.getUrls() != null) {
            String url = urlToUse(media, imageSize);

            if (progress != null) {
                progress.getIndeterminateDrawable().setColorFilter(
                        ContextCompat.getColor(context, R.color.medium),
                        PorterDuff.Mode.MULTIPLY);
                progress.setVisibility(View.VISIBLE);
            }

            Picasso.get()
                    .load(url)
                    .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.light)))
                    .into(imgView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The progress check also guards the error layout, so a caller passing
                            // a progress bar must pass a non-null error layout.
                            if (progress != null) {
                                progress.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // Without a progress bar, a failed load shows no error layout and
                            // offers no retry.
                            if (progress != null) {
                                progress.setVisibility(View.GONE);
                                showResizedError(context, media, imageSize, imgView, layout, progress, errorLayout);
                            }
                        }

                    });
        } else {
            // Missing media or URLs use the generic showError, whose retry goes through
            // picassoLoad with the same media and size.
            showError(context, media, imageSize, imgView, progress, errorLayout);
        }
    }


    private static void picassoLoad(Context context,
                                    @Nullable Media media,
                                    ImageSize imageSize,
                                    ImageView imgView,
                                    ProgressBar progress,
                                    LinearLayout errorLayout) {
        // The URL is resolved here, so each retry from showError looks the media's URLs up again.
        if (media != null && media.getUrls() != null) {
            picassoLoad(context, urlToUse(media, imageSize), imgView, progress, errorLayout);
        } else {
            showError(context, media, imageSize, imgView, progress, errorLayout);
        }
    }

    private static void picassoLoad(Context context, @NonNull final String url,
                                    final ImageView imgView,
                                    final ProgressBar progress,
                                    final LinearLayout errorLayout) {
        // The indeterminate drawable is tinted with the medium color using MULTIPLY, and the bar
        // stays visible until a callback hides it.
        if (progress != null) {
            progress.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(context, R.color.medium),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
            progress.setVisibility(View.VISIBLE);
        }

        Picasso.get()
                .load(url)
                .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.light)))
                .into(imgView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                            // The retry reloads this exact URL rather than resolving a size again.
                            showError(context, url, imgView, progress, errorLayout);
                        }
                    }
                });
    }

    private static void showError(Context context,
                                  @Nullable Media media, ImageSize imageSize,
                                  ImageView imageView, ProgressBar progress,
                                  LinearLayout errorLayout) {
        // Callers without an error layout have nothing to show
        if (errorLayout == null) {
            return;
        }
        // Each call replaces the previous click listener, so repeated failures leave a single
        // retry; the click hides the layout before loading again.
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(view -> {
            errorLayout.setVisibility(View.GONE);
            picassoLoad(context, media, imageSize, imageView, progress, errorLayout);
        });
    }

    private static void showResizedError(Context context,
                                         @Nullable Media media, ImageSize imageSize,
                                         ImageView imageView, ViewGroup layout,
                                         ProgressBar progress,
                                         LinearLayout errorLayout) {
        // Unlike the media-based showError there is no null check here, so callers must pass an
        // error layout whenever they pass a progress bar.
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(view -> {
            errorLayout.setVisibility(View.GONE);
            picassoLoadResizedImage(context, media, imageSize, imageView, layout, progress, errorLayout);
        });
    }

    private static void showError(Context context,
                                  String url,
                                  ImageView imageView,
                                  ProgressBar progress,
                                  LinearLayout errorLayout) {
        // Same retry pattern as above, but bound to the already-resolved URL.
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(view -> {
            errorLayout.setVisibility(View.GONE);
            ImageHelper.picassoLoad(context, url, imageView, progress, errorLayout);
        });
    }

    public static void picassoLoadShowError(Context context, @NonNull Media media,
                                            final ImageView imgView,
                                            final ProgressBar progress,
                                            final Callback callback) {
        // The bar is tinted with the light color here, not medium, and this method never hides it;
        // hiding it is left to the supplied callback.
        if (progress != null) {
            progress.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(context, R.color.light),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
            progress.setVisibility(View.VISIBLE);
        }

        Urls urls = media.getUrls();
        // Without a thumbnail and a mobile URL nothing is loaded, and callback is never invoked.
        if (urls != null && urls.getThumbnail() != null && !urls.getThumbnail().isEmpty()
                && urls.getMobile() != null && !urls.getMobile().isEmpty()) {

            // Although the thumbnail is checked, only the mobile URL is loaded. fit waits until
            // the view is laid out and resizes to its size, then centerCrop fills it and crops the
            // overflow.
            Picasso.get()
                    .load(urls.getMobile())
                    .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.medium)))
                    .fit()
                    .centerCrop()
                    .into(imgView, callback);
        }
    }


}
