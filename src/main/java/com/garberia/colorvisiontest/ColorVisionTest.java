/*
 * Runs a step-by-step color vision test. Each step draws a random subset of plate images from
 * Config and shows them one at a time in an ImageSwitcher. For each plate it builds answer buttons
 * from the database row whose code matches the plate number. Each button carries a code that goes
 * back to controller, which dispatches on the shared step counter to testException. That method
 * tracks progress with numTest, records findings in exception and testResult, and moves step
 * forward or skips whole color groups. Once step passes 20, the collected text goes to ShowInfo
 * and this activity finishes.
 */
package com.garberia.colorvisiontest;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garberia.colorvisiontest.dao.DBHelper;

import java.util.Random;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class ColorVisionTest extends Activity implements
		 ViewSwitcher.ViewFactory {

	private static final String NORMAL = "N";

	static {
		// Runs once when the class loads, before any AdView is built in updateButton.
		AdManager.init("YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);
	}
	/**
	 * Codes of anomalies found in steps 1 to 4, such as "R" or "BY"; later steps test a color
	 * group only if its letter appears here.
	 */
	private String exception = "";
	/**
	 * Readable findings from steps 5 and up, one tab-prefixed line each; passed to ShowInfo as the
	 * "result" extra.
	 */
	private String testResult = "";
	private LinearLayout layoutButton;
	private LinearLayout adLayout;
	/**
	 * Screen size in pixels, read once in onCreate and matched exactly in updateButton to size the
	 * buttons.
	 */
	private int width;
	private int height;
	/**
	 * Current test step, 1 to 20; any other value makes controller open the results screen.
	 */
	private int step = 1;
	/**
	 * How many images of the current step have been shown; 0 means the step has not started and
	 * its images must still be drawn.
	 */
	private int numTest = 0;
	private int[] selImages = new int[8];
	private ImageSwitcher mSwitcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		layoutButton=this.findViewById(R.id.layoutButton);
		adLayout=this.findViewById(R.id.adLayout);
		
        mSwitcher = findViewById(R.id.switcher);
        // This activity is the factory, so makeView supplies the switcher's image views.
        mSwitcher.setFactory(this);
        mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));
        // Starts step 1 with a normal answer, which shows its first image instead of recording a
        // finding.
        controller(NORMAL);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Releases only the most recent ad view; any exception from it is swallowed so
			// teardown continues.
			if (adView != null)
				adView.onDestroy();
		} catch (Exception e) {
		}
	}
	/**
	 * Returns numSel distinct entries picked at random; when the array has numSel or fewer entries
	 * it is returned whole and unshuffled. Entries are swapped in place, so the caller's array is
	 * reordered.
	 */
	public int[] getSelectedImages(int[] images, int numSel) {
		if (images.length > numSel) {
			int index = 0;
			int temp = 0;

			int[] res = new int[numSel];
			int len = images.length;
			Random rand = new Random();

			// partial Fisher-Yates shuffle: move each pick to the end of the pool
			for (int i = 0; i < numSel; i++) {
				// Picks only from the first len slots, which still hold unpicked values; swapping
				// the pick to slot len-1 and shrinking len keeps it from being chosen again. E.g.
				// {2,39,46} with index 0: res gets 2, the array becomes {46,39,2}, and len drops
				// to 2.
				index = rand.nextInt(len);

				res[i] = images[index];

				temp = images[index];
				images[index] = images[len - 1];
				images[len - 1] = temp;

				len--;
			}
			return res;
		} else
			return images;
	}

	/**
	 * Shows the plate, then reads its answer row by matching the code column to the plate number;
	 * a matching row is expected, and the cursor and helper are closed after reading.
	 */
	public void updateInterface(int image) {
		updateImage(image);
		DBHelper db=new DBHelper(this);
		Cursor cur=db.find(Config.TABLE_NAME, new String[]{"_id","code","content"}, "code", image);
		cur.moveToFirst();
		updateButton(cur.getString(cur.getColumnIndex("content")));
		cur.close();
		db.close();
	}

	public void updateImage(int image) {		
		Resources res = this.getResources();
		// The resource name is "map_" plus a two-digit number, so plate 7 becomes "map_07"; if no
		// such drawable exists, getIdentifier returns 0.
		int id = res.getIdentifier("map_" + String.format("%02d", image), "drawable", "com.garberia.colorvisiontest");
		mSwitcher.setImageResource(id); 
		
	}
	
	public void updateButton(String content) {
		String[] arrContent;
		int i;
		TextView btn;
		// Clears the old buttons and the old ad before rebuilding, so views do not pile up across
		// images.
		layoutButton.removeAllViews();
		adLayout.removeAllViews();
		// Replaces the previous ad view; the field keeps only the latest one for onDestroy.
		adView = new AdView(this, Color.GRAY, Color.BLACK, 120); // 广告条
		// 设置广告条的布局参数
		Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.WRAP_CONTENT);

		// content holds "label,code" pairs separated by "/"; e.g. "A,N/B,R" gives buttons A and B
		// tagged "N" and "R". A pair without a comma throws on index 1.
		arrContent = content.split("/");
		for (i = 0; i < arrContent.length; i++) {
			btn = new TextView(this);
			TextView tvView=new TextView(this);
			btn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			btn.setTextColor(Color.BLACK);
			// Only four exact resolutions get fixed button sizes and a spacer view; other screens
			// keep default TextView sizing and no spacer.
			if (width == 320 && height == 480) {
				btn.setWidth(200);
				btn.setHeight(30);
				tvView.setWidth(6);
				tvView.setHeight(5);
				layoutButton.addView(tvView);
			}else if (width==480&&height==800) {
				btn.setWidth(300);
				btn.setHeight(50);
				tvView.setWidth(10);
				tvView.setHeight(10);
				layoutButton.addView(tvView);
			}else if (width==360&&height==640) {
				btn.setWidth(250);
				btn.setHeight(45);
				tvView.setWidth(8);
				tvView.setHeight(8);
				layoutButton.addView(tvView);
			}else if (width==480&&height==854) {
				btn.setWidth(300);
				btn.setHeight(50);
				tvView.setWidth(10);
				tvView.setHeight(10);
				layoutButton.addView(tvView);
			}
			btn.setBackgroundResource(R.drawable.btnbuttom);
			btn.setText(arrContent[i].split(",")[0]);
			btn.setTag(arrContent[i].split(",")[1]);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag code becomes the answer given to controller.
					controller((String) v.getTag());
				}
			});
			btn.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						v.setBackgroundResource(R.drawable.clickbtnstyle);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						v.setBackgroundResource(R.drawable.btnbuttom);
					}
					// Returning false leaves the event unconsumed, so the click listener still
					// fires after the background swap.
					return false;
				}
			});
			layoutButton.addView(btn);

		}
		adLayout.addView(adView, layoutParams);
	}

	/*
	 * Step: 1. Red Green Exception 2. Red Exception 3. Green Exception 4. Blue
	 * Exception >= 5. Severe + moderate + Mild- Red = null --> 9 6. Severe Red
	 * 7. moderate Red 8. Mild Red 9. Severe + moderate + Mild Green = null -->
	 * 13 10. Severe Green 11. Moderate Green 12. Mild Green 13. Severe +
	 * moderate + Mild Blue = null --> 17 14. Severe Blue 15. Moderate Blue 16.
	 * Mild Blue 17. Severe Yellow + moderate Yellow + Mild Yellow = null --> 21
	 */

	/**
	 * 显示测试图片并进行由答案来窜成正常或异常的结果
	 */
	public void controller(String result) {		
		// Each step from 1 to 20 maps to one Config image group and its draw count; the result
		// string is passed through unchanged.
		switch (step) {
			case 1:
				this.testException(Config.IMAGE_RG, Config.NUM_RG, result);
				break;
			case 2:
				this.testException(Config.IMAGE_R, Config.NUM_R, result);
				break;
			case 3:
				this.testException(Config.IMAGE_G, Config.NUM_G, result);
				break;
			case 4:
				this.testException(Config.IMAGE_B, Config.NUM_B, result);
				break;
	
			case 5:
				this.testException(Config.IMAGE_R_SM, Config.NUM_R_SM, result);
				break;
	
			case 6:
				this.testException(Config.IMAGE_R_SR_SERIOUS,
						Config.NUM_R_SR_SERIOUS, result);
				break;
			case 7:
				this.testException(Config.IMAGE_R_SR_MODERATE,
						Config.NUM_R_SR_MODERATE, result);
				break;
			case 8:
				this.testException(Config.IMAGE_R_SR_MILD, Config.NUM_R_SR_MILD,
						result);
				break;
	
			case 9:
				this.testException(Config.IMAGE_G_SM, Config.NUM_G_SM, result);
				break;
	
			case 10:
				this.testException(Config.IMAGE_G_SR_SERIOUS,
						Config.NUM_G_SR_SERIOUS, result);
				break;
			case 11:
				this.testException(Config.IMAGE_G_SR_MODERATE,
						Config.NUM_G_SR_MODERATE, result);
				break;
			case 12:
				this.testException(Config.IMAGE_G_SR_MILD, Config.NUM_G_SR_MILD,
						result);
				break;
	
			case 13:
				this.testException(Config.IMAGE_B_SM, Config.NUM_B_SM, result);
				break;
	
			case 14:
				this.testException(Config.IMAGE_B_SR_SERIOUS,
						Config.NUM_B_SR_SERIOUS, result);
				break;
			case 15:
				this.testException(Config.IMAGE_B_SR_MODERATE,
						Config.NUM_B_SR_MODERATE, result);
				break;
			case 16:
				this.testException(Config.IMAGE_B_SR_MILD, Config.NUM_B_SR_MILD,
						result);
				break;
	
			case 17:
				this.testException(Config.IMAGE_Y_SM, Config.NUM_Y_SM, result);
				break;
	
			case 18:
				this.testException(Config.IMAGE_Y_SR_SERIOUS,
						Config.NUM_Y_SR_SERIOUS, result);
				break;
			case 19:
				this.testException(Config.IMAGE_Y_SR_MODERATE,
						Config.NUM_Y_SR_MODERATE, result);
				break;
			case 20:
				this.testException(Config.IMAGE_Y_SR_MILD, Config.NUM_Y_SR_MILD,
						result);
				break;
	
			default:
				// Any step outside 1 to 20 ends the test: the findings go to ShowInfo, and finish
				// removes this screen from the back stack.
				Intent intent=new Intent(this, ShowInfo.class);
				intent.putExtra("result", testResult);
				startActivity(intent);
				this.finish();
				break;
		}
	}

	/**
	 * 进行异常测试
	 */
	public void testException(int[] imageTest, int num, String result) {
		
		// At the start of a step its images are drawn once; selImages is then reused for the rest
		// of that step.
		if (numTest == 0) {
			selImages = getSelectedImages(imageTest, num);
		}
		
		if (numTest <= num) {
			if (result.equals(NORMAL)) {
				// A normal answer with images left shows the next one; numTest is 1-based, so
				// selImages[numTest-1] is the image just counted. NUM_RG is 2, so step 1 shows two
				// images.
				if (numTest < num) {
					numTest++;
					updateInterface(selImages[numTest - 1]);
				} else {
					// Every image of the step was answered normal, so the test moves on. A fully
					// normal run shows five images in steps 1 to 4, then the skips below carry
					// step from 5 to 21.
					step++;
	
					// The skip checks run in order, so one pass can skip several groups. E.g. with
					// exception "B", step 5 goes to 9, then to 13, where blue is kept.
					if (step >= 5 && step <= 8) {
						if (exception.indexOf("R") == -1)// Red
						{
							step = 9;
						}
					}
	
					if (step >= 9 && step <= 12) {
						if (exception.indexOf("G") == -1)// Green
						{
							step = 13;
						}
					}
	
					if (step >= 13 && step <= 16) {
						if (exception.indexOf("B") == -1)// Blue
						{
							step = 17;
						}
					}
	
					if (step >= 17 && step <= 20) {
						if (exception.indexOf("Y") == -1)// Yellow
						{
							step = 21;
						}
					}
	
					// Resetting numTest makes the next step draw fresh images, and the NORMAL
					// result only shows its first image.
					numTest = 0;
					controller(NORMAL);
				}
			} else {
				// Steps 1 to 3 store the raw code. Step 4 also adds "Y", so a blue finding enables
				// the yellow group. Later steps store readable text instead.
				if (step < 4) {
					exception = exception + result;
				} else if (step == 4) {
					exception = exception + result + "Y";
				} else {
					testResult += "\t" + getResult(result) + "\n";
				}
	
				// A finding ends the current step or group at once. Step 1 jumps to 4, past the
				// separate red and green tests. Steps 2 and 3 just advance. Each severity group
				// jumps to the next group's start.
				if (step == 1) {
					step = 4;
				} else if (step == 4) {
					step++;
				} else if (step >= 5 && step <= 8) {
					step = 9;
				} else if (step >= 9 && step <= 12) {
					step = 13;
				} else if (step >= 13 && step <= 16) {
					step = 17;
				} else if (step >= 17 && step <= 20) {
					step = 21;
				} else
					step++;
	
				// The same group skips as on the normal path, so groups whose letter is missing
				// from exception are passed over.
				if (step >= 5 && step <= 8) {
					if (exception.indexOf("R") == -1)// Red
					{
						step = 9;
					}
				}
	
				if (step >= 9 && step <= 12) {
					if (exception.indexOf("G") == -1)// Green
					{
						step = 13;
					}
				}
	
				if (step >= 13 && step <= 16) {
					if (exception.indexOf("B") == -1)// Blue
					{
						step = 17;
					}
				}
	
				if (step >= 17 && step <= 20) {
					if (exception.indexOf("Y") == -1)// Yellow
					{
						step = 21;
					}
				}

				numTest = 0;
				controller(NORMAL);
			}
		}
	}

	/**
	 * 分析结果为可读文本
	 * 
	 * @param code
	 *            色弱盲 测试结果编码
	 * @return String
	 */
	private String getResult(String code) {
		// The first character picks the color, and anything other than R, G or B counts as yellow.
		// The second picks "m", "*", "+" or, for anything else, the mild suffix; e.g. "R+" gives
		// "红色弱重度". The code must be at least two characters long.
		char[] container = code.toCharArray();
		String result = "";
		switch (container[0]) {
			case 'R':
				result = "红色";
				break;
			case 'G':
				result = "绿色";
				break;
			case 'B':
				result = "蓝色";
				break;
			default:
				result = "黄色";
				break;
		}
		switch (container[1]) {
			case 'm':
				result += "盲";
				break;
			case '*':
				result += "弱中度";
				break;
			case '+':
				result += "弱重度";
				break;
			default:
				result += "弱轻度";
				break;
		}
		return result;

	}

	/**
	 * Created anew in each updateButton call and released in onDestroy.
	 */
	AdView adView;

	/**
	 * Called by the ImageSwitcher to build its child views; a black background with centered
	 * fitting keeps each plate whole on any screen.
	 */
	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return i;
	}
}
