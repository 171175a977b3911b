/*
 * Holds an Android Context that subclasses read through the protected field; the no-argument
 * constructor leaves it null until setContext is called.
 */
package com.selledor.ecodrive.taskscheduler.facade;

import android.content.Context;

public class FiatServiceFacade  {

    protected Context context;

    public FiatServiceFacade() {
    }


    public FiatServiceFacade(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
