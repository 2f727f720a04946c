/*
 * Declares what a date picker's host provides: the selected day, the year range, year and day
 * selection callbacks, change-listener registration, vibration and the first weekday.
 */
package co.landatec.apps.assistant.widget.datetimepicker.date;

interface DatePickerController {

	public abstract SimpleMonthAdapter.CalendarDay getSelectedDay();

	public abstract int getMinYear();

	public abstract int getMaxYear();

	public abstract void onYearSelected(int year);

	public abstract void onDayOfMonthSelected(int year, int month, int day);

	public abstract void registerOnDateChangedListener(
			DatePickerDialog.OnDateChangedListener dateChangedListener);

	public abstract void tryVibrate();

	public abstract int getFirstDayOfWeek();
}
