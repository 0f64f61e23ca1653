/*
 * Resolves Android resources for a Picasso Request in two steps. getResources picks which
 * Resources to read from, and getResourceId finds the id inside them; every lookup failure
 * surfaces as FileNotFoundException. checkNotNull returns its argument or throws with the given
 * message.
 */
package com.b.b;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import com.squareup.picasso.Request;

import java.io.FileNotFoundException;
import java.util.List;

final class Utils {
  private Utils() {
  }

  /**
   * Returns value unchanged, so a caller can check and assign in one expression; null throws
   * NullPointerException carrying message.
   */
  static <T> T checkNotNull(T value, String message) {
    if (value == null) {
      throw new NullPointerException(message);
    }
    return value;
  }

  static Resources getResources(Context context, Request data) throws FileNotFoundException {
    // A nonzero resourceId, or a uri without authority, means the app's own Resources are used.
    if (data.resourceId != 0 || data.uri.getAuthority() == null) {
      return context.getResources();
    }
    try {
      // Otherwise the authority is treated as a package name; an unknown package becomes
      // FileNotFoundException.
      return context.getPackageManager().getResourcesForApplication(data.uri.getAuthority());
    } catch (PackageManager.NameNotFoundException e) {
      throw new FileNotFoundException("No resources for " + data.uri);
    }
  }

  static int getResourceId(Resources resources, Request data) throws FileNotFoundException {
    if (data.resourceId != 0) {
      return data.resourceId;
    }
    Uri uri = data.uri;
    List<String> segments = uri.getPathSegments();
    int id = 0;
    // One segment must be a number, e.g. path "/123" gives 123; two segments are type then name,
    // e.g. "/drawable/icon" looks up "icon" of type "drawable" in the authority's package.
    if (segments.size() == 1) {
      try {
        id = Integer.parseInt(segments.get(0));
      } catch (NumberFormatException e) {
        throw new FileNotFoundException("No resource id in " + uri);
      }
    } else if (segments.size() == 2) {
      id = resources.getIdentifier(segments.get(1), segments.get(0), uri.getAuthority());
    }
    // getIdentifier returns 0 when nothing matches, and any other segment count never sets id, so
    // both end here, as does a parsed "0".
    if (id == 0) {
      throw new FileNotFoundException("No resource id in " + uri);
    }
    return id;
  }
}
