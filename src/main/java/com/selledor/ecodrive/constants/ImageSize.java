/*
 * Fixed portrait and landscape sizes at three screen densities; widths scale by 0.75, 1 and 1.5
 * from the MDPI value, e.g. 180, 240 and 360.
 */
package com.selledor.ecodrive.constants;

public interface ImageSize {

	static final int LDPI_PORT_WIDTH = 180;

	static final int LDPI_PORT_HEIGTH = 92;

	static final int MDPI_PORT_WIDTH = 240;

	static final int MDPI_PORT_HEIGTH = 118;

	static final int HDPI_PORT_WIDTH = 360;

	static final int HDPI_PORT_HEIGTH = 172;

	static final int LDPI_LAND_WIDTH = 113;

	static final int LDPI_LAND_HEIGTH = 57;

	static final int MDPI_LAND_WIDTH = 150;

	static final int MDPI_LAND_HEIGTH = 75;

	static final int HDPI_LAND_WIDTH = 225;

	static final int HDPI_LAND_HEIGTH = 110;

}
