// Stand-in for AndroidImageZoomCrop (io.togoto.imagezoomcrop): where PhotoView asks for the crop window.
package io.togoto.imagezoomcrop.photoview;

import android.graphics.Rect;

public interface IGetImageBounds {
    Rect getImageBounds();
}
