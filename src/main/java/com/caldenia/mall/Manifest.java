package com.caldenia.mall;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Generated constant holding the custom permission name for Baidu location.
         */
        public static final String BAIDU_LOCATION_SERVICE=
                                     "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
