/*
 * Callback reporting either a points total or an error message.
 */
package com.pelsaro.allelio.listener;

public class LCListener {

    public static interface PointsListener {
        void onResponse(int points);

        void onError(String message);
    }

}
