/*
 * Builds one set of Universal Image Loader display options on first call and returns that same
 * object afterwards: the logo shows while loading, for an empty URI and on failure, and images are
 * cached in memory.
 */
package com.draderix.util;

import com.draderix.draderix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoadOptions {
	private static DisplayImageOptions options;

	public static DisplayImageOptions getOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo)
					.showImageForEmptyUri(R.drawable.logo)
					.showImageOnFail(R.drawable.logo)
					.cacheInMemory(true)
					.build();
		}
		return options;
	}
}
