package com.example.baoch.videoscreenshots;

public final class R {
    public static final class raw {
        public static final int song=0x7f060002;
    }
    public static final class string {
        /**  Application name */
        public static final int app_name=0x7f070001;
    }
}
