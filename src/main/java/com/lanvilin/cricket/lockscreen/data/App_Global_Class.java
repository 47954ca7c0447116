/*
 * Keeps app-wide values in public static fields that other classes read directly.
 */
package com.lanvilin.cricket.lockscreen.data;

import android.app.Application;

public class App_Global_Class extends Application {
	
	// Populate yes Security Questions
	public static String[] spinner_style_data = {
													"--- Select a question ---"
												 ,"What was your childhood nickname?"
												 ,"what is my favourite colour ?"
												 ,"What is the name of your first school?"
												 ,"What is the name of your first pet?"
												 ,"Where were you when you had your first kiss?"
											     };
	
	public static String Folder_Name = "Water Drop LockScreen";
}
