/*
 * Builds a two-wheel date and time chooser. The constructors fill parallel lists starting from a
 * chosen day, and then initInflate loads those lists into two ScrollerNumberPicker wheels. mDate
 * holds the full dates that getDate returns, and mDateList holds the month-day-weekday labels the
 * wheel shows, so both lists share the index tempDateIndex; tempTimeIndex indexes mTimeList in the
 * same way. When a scroll finishes, the listener updates these indexes, may move today's time past
 * the current clock, and posts a message whose handler tells the registered OnSelectingListener.
 * The lists must be built before initInflate, because the wheels take them as they stand at that
 * point.
 */
package cn.cyrivo.dearcar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrivo.dearcar.R;
import cn.cyrivo.dearcar.global.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期和时间
 * 
 */
public class DateTimePicker extends LinearLayout {

	/** 刷新界面 */
	private static final int REFRESH_VIEW = 0x001;
	/** 日期 */
	private ScrollerNumberPicker datePicker;
	/** 时间 */
	private ScrollerNumberPicker timePicker;
	/**
	 * Moves forward one day for each listed date, so after getDateTimeinfo it points to the day
	 * after the last entry, which is where addDate continues.
	 */
	private Calendar cal;
	
	// 记录上一次的index
	private int tempDateIndex = 1;
	/**
	 * Starting indexes used when no preset date or time matches; with no preset date, the date
	 * wheel opens on index 1, the second listed day.
	 */
	private int tempTimeIndex = 16;

	private Context context;
	// 订单预约传进来的 新日期数据
	private String newDate = "";
	/**
	 * The preset date and time are trimmed and then compared by exact text against the generated
	 * entries; an empty string means there is no preset.
	 */
	private String newTime = "";
	// 订单预约传进来的 新 日期数量
	private int total = 31;
	// 订单预约 1  新用车时间缺省，无新用车日期; 2 新用车时间  存在
	private int flag;
	// 日期滚轮显示的日期列表
	private ArrayList<String> mDateList = new ArrayList<String>();
	// 时间滚轮显示的时间列表
	private ArrayList<String> mTimeList = new ArrayList<String>();
	/**
	 * Full dates with the year, in the same order as mDateList, so one index reads both lists.
	 */
	private ArrayList<String> mDate = new ArrayList<String>();

	private TextView mDateTime;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 在布局里声明时从今天起列出日期
		cal = Calendar.getInstance();
		// Uses the default total of 31 days with no presets, so both indexes keep their initial
		// values.
		getDateTimeinfo(cal);
		initInflate();
	}
/**
 * 新的日期和时间 (原时间)
 * @param context
 * @param oldDate
 * @param newDate
 * @param total
 * @param newTime
 */
	public DateTimePicker(Context context, Date oldDate, String newDate,
			int total, String newTime) {
		super(context);
		this.context = context;
		this.newDate = newDate.trim();
		this.total = total;
		this.newTime = newTime.trim();
		this.flag = 2;
		cal = Calendar.getInstance();
		// Dates are listed from oldDate rather than from today, and flag 2 stops the list from
		// growing when the user scrolls near its end.
		cal.setTime(oldDate);
		getDateTimeinfo(cal);
		initInflate();
	}
	/**
	 * 新的日期和时间(用车时间)
	 * @param context
	 * @param tempDateIndex
	 * @param newDate
	 * @param total
	 * @param newTime
	 */
	public DateTimePicker(Context context,int tempDateIndex,String newDate,int total,String newTime) {
		super(context);
		this.context = context;
		// This index survives only if newDate matches none of the generated dates, because
		// getDateTimeinfo overwrites it on a match.
		this.tempDateIndex= tempDateIndex;
		this.newDate = newDate.trim();
		this.total = total;
		this.flag = 1;
		this.newTime = newTime.trim();
		cal = Calendar.getInstance();
		//判断时间最大可选时间，如果 大于20点，从第二天开始选择。
		String format="yyyy年MM月dd日HH:mm";
		String today =(String) DateFormat.format(format, cal);

		format ="yyyy年MM月dd日";
		String nowday = (String) DateFormat.format(format, cal);
		// Builds today at 20:00 in the same pattern so both strings parse alike; for example, at
		// 20:30 the check is true and the list starts tomorrow, while at exactly 20:00 compareTo
		// gives 0 and the list keeps today.
		nowday = nowday+"20:00";
		//比较两个时间大小, today大于nowday 时返回true
		boolean flag=compareTime(today, nowday);
		if(flag){
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		getDateTimeinfo(cal);
		initInflate();
	}


	private void getDateTimeinfo(Calendar cal) {
		// 获取新日期和时间数据列表
		int i;
		// Produces total entries, formatting each day twice to fill the two parallel lists, and
		// advances cal one day per entry.
		for (i = 0; i < total; i++) {
			String newdate = (String) DateFormat.format("yyyy年MM月dd日", cal);
			mDate.add(newdate);
			//订单预约传过来了新日期
			if(!newDate.equals("") && newDate.equals(newdate)){
				tempDateIndex = i;
			}
			newdate = (String) DateFormat.format("MM月dd日 EEEE", cal);
			mDateList.add(newdate);
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		
		// Time labels are copied from Constants.DEFAULT_TIME, and a matching newTime sets the
		// starting time index.
		for (i = 0; i < Constants.DEFAULT_TIME.length; i++) {
			String new_time = Constants.DEFAULT_TIME[i];
			//订单预约传过来了新时间
			if(!newTime.equals("") && newTime.equals(new_time)){
				tempTimeIndex = i;
			}
			mTimeList.add(new_time);
		}
	}

/**
 * 返回选中日期
 * @return
 */
	public String getDate() {
		return mDate.get(tempDateIndex);
	}
	/**
	 * 星期 （日期后面的星期）
	 * @return
	 */
	public String getWeekDay(){
		// Skips the seven-character month-day prefix and its following space, then returns the
		// next three characters of the weekday name.
		return mDateList.get(tempDateIndex).substring(7, 10);
	}
	/**
	 * 用车时间
	 * @return
	 */
	public String getTime() {
		return mTimeList.get(tempTimeIndex);
	}

	/**
	 * 日期列表 添加之后31天的日期值
	 */
	private synchronized void addDate() {
		// cal already stands on the day after the last listed date, so it is formatted before it moves.
		for (int i = 0; i < 31; i++) {
			String newdate = (String) DateFormat.format("yyyy年MM月dd日", cal);
			mDate.add(newdate);
			newdate = (String) DateFormat.format("MM月dd日 EEEE", cal);
			
			mDateList.add(newdate);
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
	}

	/**
	 * 初始化界面
	 * 
	 */
	protected void initInflate() {
		// Captured once, at inflation: the listeners compare against this day and time, not
		// against the clock at the moment of scrolling.
		Calendar currentCal = Calendar.getInstance();
		final String currentDate = (String) DateFormat.format("MM月dd日 EEEE", currentCal);
		final String currentTime = (String) DateFormat.format("HH:mm", currentCal);
		LayoutInflater.from(getContext()).inflate(R.layout.date_time_picker, this);
		// 注册控件
		datePicker = (ScrollerNumberPicker) findViewById(R.id.date);
		timePicker = (ScrollerNumberPicker) findViewById(R.id.time);
		
		// 设置日期滚轮
		datePicker.setData(mDateList);
		datePicker.setDefault(tempDateIndex);
		
		timePicker.setData(mTimeList);
		timePicker.setDefault(tempTimeIndex);

		datePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			public void selecting(int id, String text) {
			}
			
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				
				// When today is selected, setTimeIndex moves the time wheel forward if its
				// selected time is earlier than the captured current time.
				if(datePicker.getSelectedText().equals(currentDate)){
					setTimeIndex(currentTime, timePicker.getSelectedText(), mTimeList, timePicker);
				}

				if (tempDateIndex != id) {
					String selectTime = timePicker.getSelectedText();
					if (null == selectTime || selectTime.equals("")){
						return;
						}
					int lastDay = datePicker.getListSize();
					// 判断上一个 日期 index 大于 最后的日期index / 最后一天
					if (id > lastDay) {
						datePicker.setDefault(lastDay - 1);
					}
					// 接近列表末尾时重新设置日期数据
					if (flag == 1 && id > mDateList.size() - 10) {
						addDate();
						datePicker.setData(mDateList);
						datePicker.setDefault(id);
					}
				}
				// Stored only after the checks above, which compare id against the previous index.
				tempDateIndex = id;
				// Sending through the handler means the listener runs after endSelect returns, on
				// the thread whose looper the handler was created on.
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
		timePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			public void selecting(int id, String text) {

			}
			
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				
				if (tempTimeIndex != id) {
					String selectDay = datePicker.getSelectedText();
					if (null == selectDay || selectDay.equals(""))
						return;
				}
				tempTimeIndex = id;
				// The same today check as on the date wheel, made after tempTimeIndex is stored so
				// that setTimeIndex can override it.
				if(datePicker.getSelectedText().equals(currentDate)){
					setTimeIndex(currentTime, timePicker.getSelectedText(), mTimeList, timePicker);
				}
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * 用于点击确定按钮之后，外界获取日期和时间的实时监听
	 */
	private OnSelectingListener onSelectingListener;

	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	public void setOnSelectingListener(
			OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
	// 选择结束后通知监听者
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				// The listener then reads the chosen values back through getDate, getWeekDay and
				// getTime.
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}
	};
	/** 时间比较
	 - 设置hh是12小时制  设置HH是24小时制
	- 创建格式化的实例
	- 创建2个Calendar实例
	- 设置Calendar实例的时间
	- 进行比较
	- 比较结果值，0表示相同 小于0表示小于 大于0 表示大于
	 * 
	 * @param SmallDate 时间
	 * @param LargerDate 时间
	 * @return
	 */
	private boolean compareTime(String SmallDate,String LargerDate){
		// Returns true only when SmallDate is strictly later than LargerDate; equal times, or a
		// string that fails to parse, give false.
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		Date date1;
		try {
			date1 = df.parse(SmallDate);
			Date date2 = df.parse(LargerDate);
			c1.setTime(date1);
			c2.setTime(date2);
			int result = c1.compareTo(c2);
			if(result > 0){
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void setTimeIndex(String minTime,String maxTime,ArrayList<String> mTimeList,ScrollerNumberPicker timePicker){
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		Date date1;
		try {
			date1 = df.parse(minTime);
			Date date2 = df.parse(maxTime);
			c1.setTime(date1);
			c2.setTime(date2);
			int result = c1.compareTo(c2);
			// Runs only when the current time is later than the selected slot, and picks the first
			// list entry strictly after the current time, comparing hour and then minute. For
			// example, at 14:20 a 14:30 slot qualifies but a 14:20 slot does not; if no slot is
			// later, nothing changes.
			if(result > 0){
				ArrayList<Integer> indexList = new ArrayList<Integer>();
				for(int i=0;i<mTimeList.size();i++){
					Date selectedTime = df.parse(mTimeList.get(i));
					if(date1.getHours()<selectedTime.getHours()){
						indexList.add(i);
					}else if(date1.getHours() == selectedTime.getHours()){
						if(date1.getMinutes()<selectedTime.getMinutes()){
							indexList.add(i);
						}
					}
				}
				if(indexList.size()>0){
					tempTimeIndex = indexList.get(0);
					timePicker.setDefault(tempTimeIndex);
				}
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}

}
