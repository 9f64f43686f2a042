/*
 * Exercises date and HTML handling in independent methods, each keeping its results in locals with
 * no assertions. The methods parse dates in a Chinese year-month-day pattern, turn two timestamps
 * into a day count, reformat a dashed date into the Chinese pattern, and read image widths from
 * inline style attributes with jsoup. No state is shared, so the methods can run in any order.
 */
package cn.cyrivo.dearcar.junit.test;

import android.test.AndroidTestCase;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JavaTest extends AndroidTestCase {

	public void test() {

		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		Calendar c1 = Calendar.getInstance();

		Calendar c2 = Calendar.getInstance();

		try {

			 // With these inputs the hour difference is (15*60+0 - (14*60+30)) / 60 = 0.5, and the
			 // whole-day difference is 32.
			 Date date1 = df.parse("2014年12月16日 14:30");
			 Date date2 = df.parse("2015年01月17日 15:00");

			c1.setTime(date1);
			c2.setTime(date2);
			// 按时分计算时间差（小时）
			double diffTime = (date2.getHours() * 60 + date2.getMinutes() - (date1.getHours() * 60 + date1.getMinutes())) / 60.00;

			// 24 * 3600 * 1000 is 86,400,000 and fits in an int; the division truncates, so the 30
			// minutes beyond 32 days are dropped.
			int day = (int) ((c2.getTimeInMillis() - c1.getTimeInMillis()) / (24 * 3600 * 1000));

			// A negative hour difference or one over 4 adds a day; from 0 to 4 hours the count is
			// replaced by the hours rounded up, so 0.5 here gives 1, not 32.
			if (diffTime < 0) {
				day += 1;
			} else if (diffTime > 4) {
				day += 1;
			} else {
				day = (int) Math.ceil(diffTime);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 时间格式化
	 */
	public void timeFormat() {
		String time = "2014年12月24日 14:30";
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		try {
			Date date = df.parse(time);

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 改变格式化日期
	 */
	public void toFormatDate() {
		try {
			String time = "2014-12-24";

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			// Parses "2014-12-24" with the dashed pattern, and the next line renders it as
			// "2014年12月24日".
			c.setTime(df.parse(time));
			 String format = (String) DateFormat.format("yyyy年MM月dd日", c);

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	public void toTestStrArray() {
		String[] array = { "1", "sss", "6fd" };

		for (String str : array) {

		}
	}

	public void parseHtml() {

		String html = "<img alt='2' src='http://203.0.113.10:8080/DearCar_PC/upload/ckeditor/94f3e397-ff10-4fc7-bc41-9955c397019e.png' style='height:40px; width:40px' /><img alt='a' src='http://203.0.113.10:8080/DearCar_PC/upload/ckeditor/2cdfc398-7d7c-42cc-81ca-9adf62a1a547.jpg' style='height:40px; width:40px' />";

		StringBuffer sff = new StringBuffer();
		try {

			Document doc = Jsoup.parse(html);
			Elements links = doc.select("img");

			for (Element element : links) {
				String style = element.attr("style");

				// For "height:40px; width:40px" the substring runs from just after the last
				// "width:" to the last "px", giving 40. A style without width, or with another px
				// value after it, makes substring or parseInt throw, and the catch below prints
				// it.
				int width = Integer.parseInt(style.substring(style.lastIndexOf("width:") + "width:".length(), style.lastIndexOf("px")));

			}

			sff.toString();
		}

		catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}

	}

}
