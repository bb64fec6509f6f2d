package com.apps.sreeni.flippr.util;

public class Dims {

	/**
	 * width and height are pixels; colspan and rowspan are cell counts, and either pair may be
	 * left at 0.
	 */
	public int width, height; //Pixels #
	public int colspan, rowspan; //#'s of rows, columns
	public Dims() {
	}
	
	public Dims(int w, int h) {
		this.width = w;
		this.height = h;
	}	
}
