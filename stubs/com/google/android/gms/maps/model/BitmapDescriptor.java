// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps): the image of
// a marker, a bitmap or a drawable resource (kept, not drawn).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
