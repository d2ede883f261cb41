/*
 * Loads images into an ImageView through Glide from resources, Uris, files and names that
 * RuntimeData.getURL turns into URLs, with optional placeholders, blur, circle crop and rounded
 * corners. The static loads first call isContextValid, directly or through the method they
 * delegate to, and stop early for a null context or an activity that is finishing or destroyed. An
 * instance keeps a context for the rounded and size-limited loads and refills it from the current
 * activity. loadIfActiveWithSize checks the current activity instead of calling isContextValid.
 */
package com.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.model.RuntimeData;
import com.app.util.ScreenUtil;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.io.File;

/**
 * 对Glide方法的封装
 */

public class ImageHelper {
    private static ImageHelper instance;
    /**
     * Context used by the instance loads; it can be replaced by the current activity.
     */
    private Context context;

    public static void preload(Context context) {
        if (!isContextValid(context)) {
            return;
        }

    }

    /**
     * @param context
     */
    public static void clearMemory(Context context) {
        if (!isContextValid(context)) {
            return;
        }
        // Clears only Glide's memory cache; images cached on disk remain.
        com.bumptech.glide.Glide.get(context).clearMemory();
    }

    /**
     * 加载一个本地资源图片并模糊
     */
    public static void loadBlurredRes(Context context, int drawableId, ImageView view, int sampling) {
        if (!isContextValid(context)) {
            return;
        }

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.transform(new BlurTransformation(context, sampling, 1));
        com.bumptech.glide.Glide.with(context).load(drawableId).apply(options).into(view);
    }

    /**
     * 得到一个模糊的图片
     */
    public static void loadBlurredUrl(Context context, String fileName, ImageView view, int sampling) {
        if (!isContextValid(context)) {
            return;
        }

        String url = RuntimeData.getInstance().getURL(fileName);
        // bitmapTransform makes the blur the only transformation applied to this load.
        com.bumptech.glide.request.RequestOptions options = com.bumptech.glide.request.RequestOptions.bitmapTransform(new BlurTransformation(context, sampling));
        com.bumptech.glide.Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * 加载一个圆型头像
     */
    public static void loadCircleCropUri(Context context, Uri uri, ImageView view, int defaultSrc) {
        if (!isContextValid(context)) {
            return;
        }

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().error(defaultSrc).placeholder(defaultSrc).transform(new CircleCrop());
        com.bumptech.glide.Glide.with(context).load(uri).apply(options).into(view);
    }

    public static void loadCircle(Context context, String url, ImageView imageView) {
        loadCircleUrl(context, url, imageView, 0);
    }

    /**
     * 加载一个圆型头像
     */
    public static void loadCircleUrl(Context context, String fileName, ImageView view, int defaultSrc) {
        if (!isContextValid(context)) {
            return;
        }

        // RuntimeData.getURL turns fileName into the full URL. Each load that takes a fileName
        // does this, except loadFile and loadFileDefault.
        String url = RuntimeData.getInstance().getURL(fileName);
        // The same resource serves as the placeholder while loading and as the image on error;
        // CircleCrop cuts the result to a circle.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().error(defaultSrc).placeholder(defaultSrc).transform(new CircleCrop());
        com.bumptech.glide.Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * 加载一个Gif图片
     */
    public static void loadGif(Context context, String fileName, ImageView view, int defaultSrc) {
        if (!isContextValid(context)) {
            return;
        }

        String url = RuntimeData.getInstance().getURL(fileName);
        com.bumptech.glide.Glide.with(context).asGif().load(url).into(view);
    }

    /**
     * 加载一个url图片
     */
    public static void loadUrl(Context context, String fileName, ImageView view) {
        if (!isContextValid(context)) {
            return;
        }

        String url = RuntimeData.getInstance().getURL(fileName);
        com.bumptech.glide.Glide.with(context).load(url).into(view);
    }

    /**
     * 加载一个url图片
     */
    public static void loadUrlDirect(Context context, String fileName, ImageView view) {
        if (!isContextValid(context)) {
            return;
        }

        String url = RuntimeData.getInstance().getURL(fileName);
        com.bumptech.glide.Glide.with(context).load(url).into(view);
    }


    /**
     * 加载一个url图片，不带默认图
     */
    public static void loadUrlDefault(Context context, String fileName, ImageView view) {
        // Passing 0 as defaultSrc sends the load down the branch of loadUrlWithPlaceholder that
        // sets no error image.
        loadUrlWithPlaceholder(context, fileName, view, 0);
    }

    /**
     * 可设置默认图的加载url图片方法
     */
    @SuppressLint("CheckResult")
    public static void loadUrlWithPlaceholder(Context context, String fileName, ImageView view, int defaultSrc) {
        if (!isContextValid(context)) {
            return;
        }

        String url = RuntimeData.getInstance().getURL(fileName);
        // defaultSrc 0 hands the load to loadUrlNoCache, so no error image is set.
        if (defaultSrc == 0) {
            loadUrlNoCache(context, url, view);
        } else {
			com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
			options.error(defaultSrc);
			// skipMemoryCache(false) keeps the memory cache in use, which is also Glide's default.
			options.skipMemoryCache(false);
			// DiskCacheStrategy.ALL stores both the source data and the transformed result on
			// disk.
			options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

			com.bumptech.glide.Glide.with(context).load(url).apply(options).into(view);
		}
	}

    /**
	 * 加载一个本地资源图片
	 */
	public static void loadResource(Context context, int resourceId, ImageView view) {
		if (!isContextValid(context)) {
			return;
		}

		com.bumptech.glide.Glide.with(context).load(resourceId).into(view);
	}

	/**
	 * 加载一个Uri
	 */
	public static void loadUri(Context context, Uri uri, ImageView view) {
		if (!isContextValid(context)) {
			return;
		}

		com.bumptech.glide.Glide.with(context).load(uri).into(view);
	}

	/**
	 * 加载一个本地file文件
	 */
	public static void loadFile(Context context, String fileName, ImageView view) {
		if (!isContextValid(context)) {
			return;
		}

		// A null or empty name returns before Glide is called.
		if (TextUtils.isEmpty(fileName)) {
			return;
		}

		// The name is used directly as a file path and is not passed through getURL.
		com.bumptech.glide.Glide.with(context).load(new File(fileName)).into(view);
	}

	/**
	 * 加载一个本地file文件
	 */
	public static void loadFileDefault(Context context, String fileName, ImageView view) {
		if (!isContextValid(context)) {
			return;
		}

		if (TextUtils.isEmpty(fileName)) {
			return;
		}

		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
		com.bumptech.glide.Glide.with(context).load(new File(fileName)).apply(options).into(view);
	}

	public static void loadCenterCropRoundUri(Context context, Uri url, ImageView view, int defaultSrc, int radius) {
		if (!isContextValid(context)) {
			return;
		}

		// CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image;
		// radius is in pixels.
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().error(defaultSrc).placeholder(defaultSrc)
				.transform(
						new com.bumptech.glide.load.MultiTransformation<>(
								new CenterCrop(),
								new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius)));
		com.bumptech.glide.Glide.with(context).load(url).apply(options).into(view);
	}

	/**
	 * 加载一个Uri图片并显示圆角
	 */
	public static void loadRoundedUri(Context context, Uri uri, ImageView view, int defaultSrc, int raduis) {
		if (!isContextValid(context)) {
			return;
		}

		// RoundedCorners alone rounds the image as loaded, without cropping it first.
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().error(defaultSrc).placeholder(defaultSrc).transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(raduis));
		com.bumptech.glide.Glide.with(context).load(uri).apply(options).into(view);
	}

	/**
	 * 加载一个网络图片，居中裁剪并显示圆角
	 */
	public static void loadCenterCropRoundUrl(Context context, String fileName, ImageView view, int defaultSrc, int raduis) {
		if (!isContextValid(context)) {
			return;
		}

		String url = RuntimeData.getInstance().getURL(fileName);
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().error(defaultSrc).placeholder(defaultSrc)
				.transform(
						new com.bumptech.glide.load.MultiTransformation<>(
								new CenterCrop(),
								new com.bumptech.glide.load.resource.bitmap.RoundedCorners(raduis)));
		com.bumptech.glide.Glide.with(context).load(url).apply(options).into(view);
	}

	/**
	 * 加载一个网络圆角头像
	 */
	public static void loadRoundedUrl(Context context, String fileName, ImageView view, int defaultSrc, int raduis) {
		if (!isContextValid(context)) {
			return;
		}

		String url = RuntimeData.getInstance().getURL(fileName);
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().error(defaultSrc).placeholder(defaultSrc).transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(raduis));
		com.bumptech.glide.Glide.with(context).load(url).apply(options).into(view);
	}

	/**
	 * 其他页面加载url的获取
	 */
	public static void loadUrlSimple(Context context, String fileName, ImageView view) {
		if (!isContextValid(context)) {
			return;
		}

		String url = RuntimeData.getInstance().getURL(fileName);
		com.bumptech.glide.Glide.with(context).load(url).into(view);
	}

	/**
	 * 加载一个url图片，不带默认图
	 */
	private static void loadUrlNoCache(Context context, String fileName, ImageView view) {
		if (!isContextValid(context)) {
			return;
		}
		String url = RuntimeData.getInstance().getURL(fileName);
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
		options.skipMemoryCache(false);
		options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

		com.bumptech.glide.Glide.with(context).load(url).apply(options).into(view);
	}


	/**
	 * 创建一个依赖于context的实例
	 */
	public static ImageHelper createInstance(Context context) {
		// Each call replaces the stored instance with a new one bound to the given context.
		instance = new ImageHelper(context);
		return instance;
	}

	public ImageHelper(Context context) {
		this.context = context;
	}

	/**
	 * 检查context是否可用于加载图片
	 */
	public static boolean isContextValid(Context c) {
		if (c == null) {
			return false;
		}

		// A context that is not an activity, such as the application context, passes once it is
		// not null.
		if (c instanceof Activity) {
			Activity a = (Activity) c;
			if (a.isDestroyed() || a.isFinishing()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 加载一个网络图片并显示圆角
	 */
	public void loadRounded(String fileName, ImageView view, int defaultSrc) {
		loadRoundedWithSize(fileName, view, defaultSrc, -1);
	}

	/**
	 * 加载一个网络图片并显示圆角
	 */
	public void loadRoundedWithSize(String fileName, ImageView view, int defaultSrc, int size) {
		// Once filled from the current activity, context is kept for later calls, and is refilled
		// once it is no longer valid.
		if (!isContextValid(context)) {
			context = RuntimeData.getInstance().getCurrentActivity();
		}

		if (!isContextValid(context)) {
			return;
		}
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
		if (size > 0) {
			// A size above 0 sets both the width and the height to size; the -1 passed by
			// loadRounded keeps Glide's own sizing.
			options.override(size);
		}
		// optionalTransform applies 4dp corners, converted to pixels for this context, and skips
		// them for resource types the transformation cannot handle.
		options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).optionalTransform(new lib.common.transform.RoundedCornersTransformation(ScreenUtil.dpToPx(context, 4.0F), lib.common.transform.RoundedCornersTransformation.CornerType.ALL));
		String url = RuntimeData.getInstance().getURL(fileName);
		com.bumptech.glide.Glide.with(context).load(url).apply(options).into(view);
	}

	/**
	 * 当前Activity可用时加载一个网络图片
	 */
	public void loadIfActive(String fileName, ImageView view) {
		loadIfActiveWithSize(fileName, view, -1);
	}

	public void loadIfActiveWithSize(String fileName, ImageView view, int size) {
		// Only a null context is refilled here; a stored context whose activity has since closed
		// is kept.
		if (context == null) {
			context = RuntimeData.getInstance().getCurrentActivity();
		}

		Activity activity = RuntimeData.getInstance().getCurrentActivity();
		// The current activity, not the stored context, decides whether the load runs: it must
		// exist and must not be finishing.
		if (context != null && activity != null && !activity.isFinishing()) {

			com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
			if (size > 0) {
				options.override(size);
			}
			// centerCrop fills the view and crops whatever does not fit.
			options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).centerCrop();
			String url = RuntimeData.getInstance().getURL(fileName);
			com.bumptech.glide.Glide.with(context).load(url).apply(options).into(view);
		}

	}
}
