package com.brinedor.solitaire.android;

public final class Manifest {
    public static final class permission {
        /**
         * Permission that will be required to receive GCM messages.
         */
        public static final String C2D_MESSAGE = "com.brinedor.solitaire.permission.C2D_MESSAGE";
    }
}
