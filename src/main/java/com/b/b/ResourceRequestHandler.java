/*
 * Resolves a request to an Android resource and decodes it into a bitmap result marked as loaded
 * from disk. When the request has a target size, the resource is decoded twice: first for its
 * bounds only, then again with a sample size worked out from those bounds.
 */
package com.b.b;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.io.FileNotFoundException;

class ResourceRequestHandler extends RequestHandler {
  private final Context context;

  ResourceRequestHandler(Context context) {
    this.context = context;
  }

  /**
   * Accepts any request with a nonzero resourceId. Otherwise it accepts only URIs whose scheme is
   * android.resource.
   */
  @Override public boolean canHandle(Request data) {
    if (data.resourceId != 0) {
      return true;
    }
    return "android.resource".equals(data.uri.getScheme());
  }

  @Override public Result load(Request data, int networkPolicy) throws FileNotFoundException {
    Resources res = Utils.getResources(context, data);
    int id = Utils.getResourceId(res, data);
    return new Result(decodeResource(res, id, data), Picasso.LoadedFrom.DISK);
  }

  private static Bitmap decodeResource(Resources resources, int id, Request data) {
    // With a target size, the first decode only fills outWidth and outHeight.
    // calculateInSampleSize then sets inSampleSize and clears inJustDecodeBounds, so the second
    // decode yields pixels. Null options mean one full decode.
    final BitmapFactory.Options options = createBitmapOptions(data);
    if (isDecodeBoundsOnly(options)) {
      BitmapFactory.decodeResource(resources, id, options);
      calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
    }
    return BitmapFactory.decodeResource(resources, id, options);
  }
}
