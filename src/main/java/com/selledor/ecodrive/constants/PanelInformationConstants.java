/*
 * Three signal strings for stopping progress, updating the graphic and starting a timer, plus
 * TIMER_TIME, set to 2500.
 */
package com.selledor.ecodrive.constants;

public interface PanelInformationConstants {

    static final String STOP_PROGRESS = "STOP_PROGRESSBAR_UPLOAD";

    static final String START_UPDATE_GRAPHIC = "START_UPDATE_GRAPHIC";

    static final String START_TIMER = "START_TIMER";

    static final long TIMER_TIME = 2500;
}
