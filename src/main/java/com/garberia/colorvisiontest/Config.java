/*
 * Holds constants shared by the test: the database file name, path, table and bundled raw
 * resource. For each test step it pairs an array of candidate plate numbers (IMAGE_*) with how
 * many of them to draw (NUM_*).
 */
package com.garberia.colorvisiontest;

import android.os.Environment;

/**
 * 配置文件，包括数据库文件配置选项，测试色位索引配置，测试数量配置等 
 *
 */
public final class Config {
	public static final String DB_NAME="colorvisiontest.db";
	/**
	 * Built from the system data directory when the class loads, pointing to this package's
	 * databases folder.
	 */
	public static final String DB_PATH=Environment.getDataDirectory().getAbsolutePath()+"/data/com.garberia.colorvisiontest/databases/";
	public static final String TABLE_NAME="Android_ColorBlindness";
	public static final int DB=R.raw.colorvisiontest;
	/**
	 * Draw counts per step. Where a count is at least the array length, getSelectedImages returns
	 * the whole array, as with NUM_R_SR_SERIOUS 1 and its single entry.
	 */
	public static final int NUM_RG = 2;
	public static final int NUM_R = 1;
	public static final int NUM_G = 1;
	public static final int NUM_B = 1;

	public static final int NUM_R_SM = 2;
	public static final int NUM_G_SM = 2;
	public static final int NUM_B_SM = 1;
	public static final int NUM_Y_SM = 1;

	public static final int NUM_R_SR_SERIOUS = 1;
	public static final int NUM_G_SR_SERIOUS = 1;
	public static final int NUM_B_SR_SERIOUS = 1;
	public static final int NUM_Y_SR_SERIOUS = 1;

	public static final int NUM_R_SR_MODERATE = 1;
	public static final int NUM_G_SR_MODERATE = 1;
	public static final int NUM_B_SR_MODERATE = 1;
	public static final int NUM_Y_SR_MODERATE = 1;

	public static final int NUM_R_SR_MILD = 1;
	public static final int NUM_G_SR_MILD = 1;
	public static final int NUM_B_SR_MILD = 1;
	public static final int NUM_Y_SR_MILD = 1;
	
	
	/**
	 * Plate numbers serve both as the drawable suffix ("map_" plus two digits) and as the code
	 * looked up in TABLE_NAME. getSelectedImages reorders these arrays in place, so their order
	 * changes as the test runs.
	 */
	public static final int[] IMAGE_RG={2, 39, 46, 53, 54, 55, 56};
	public static final int[] IMAGE_R={5, 40, 45, 57, 58 };
	public static final int[] IMAGE_G={41, 42, 59, 60 };
	public static final int[] IMAGE_B={47, 48, 61, 62 };

	public static final int[] IMAGE_R_SM={7, 9, 10, 11, 12, 43 };
	public static final int[] IMAGE_G_SM={8, 13, 14,15, 16, 44 };
	public static final int[] IMAGE_B_SM={25, 26 };
	public static final int[] IMAGE_Y_SM={30, 31, 49, 63 };

	public static final int[] IMAGE_R_SR_SERIOUS = { 18 };	
	public static final int[] IMAGE_G_SR_SERIOUS = { 22};
	public static final int[] IMAGE_B_SR_SERIOUS = { 27 };
	public static final int[] IMAGE_Y_SR_SERIOUS = {  32, 50, 64 };

	public static final int[] IMAGE_R_SR_MODERATE = { 19 }; 
	public static final int[] IMAGE_G_SR_MODERATE = { 23 }; 
	public static final int[] IMAGE_B_SR_MODERATE = { 28 }; 
	public static final int[] IMAGE_Y_SR_MODERATE = { 33 }; 

	public static final int[] IMAGE_R_SR_MILD = { 20}; 
	public static final int[] IMAGE_G_SR_MILD = {  24}; 
	public static final int[] IMAGE_B_SR_MILD = { 29}; 
	public static final int[] IMAGE_Y_SR_MILD = { 34, 51, 65};
}
