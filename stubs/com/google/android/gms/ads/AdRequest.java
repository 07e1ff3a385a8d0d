// Stand-in for the outside AdMob ad request, not served by any registry.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int GENDER_MALE = 1, GENDER_FEMALE = 2;

    public static final class Builder {
        public Builder setGender(int gender) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
