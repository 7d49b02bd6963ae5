// Stand-in for com.pelvalia.data.layer.Layer20 of the com.pelvalia player library, which no registry serves: the members the
// screenshot and Facebook share screens use.
package com.pelvalia.data.layer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A layer as the screenshot screen receives it: its name and title, and the hosted page it links
 * to with that link's text.
 */
public class Layer20 implements Parcelable {

    private String name;
    private String title;
    private String hostedUrl;
    private String hostedText;

    public Layer20(String name, String title, String hostedUrl, String hostedText) {
        this.name = name;
        this.title = title;
        this.hostedUrl = hostedUrl;
        this.hostedText = hostedText;
    }

    private Layer20(Parcel source) {
        name = source.readString();
        title = source.readString();
        hostedUrl = source.readString();
        hostedText = source.readString();
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getHostedUrl() {
        return hostedUrl;
    }

    public String getHostedText() {
        return hostedText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(hostedUrl);
        dest.writeString(hostedText);
    }

    public static final Parcelable.Creator<Layer20> CREATOR = new Parcelable.Creator<Layer20>() {
        public Layer20 createFromParcel(Parcel source) {
            return new Layer20(source);
        }

        public Layer20[] newArray(int size) {
            return new Layer20[size];
        }
    };
}
