package rs.belnorex.android.getset;

import android.graphics.Bitmap;

/**
 * One news item (JsonReader.fetchNews): the fields of GetSetNews3, plus img, the picture fetched
 * for it later.
 */
public class GetSetNews extends GetSetNews3 {

    private Bitmap img;

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }
}
