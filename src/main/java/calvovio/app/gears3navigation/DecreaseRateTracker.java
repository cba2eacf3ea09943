/*
 * Estimates how fast a tracked value is falling and how long its last reading would last at that
 * pace. addSample turns each pair of consecutive readings into a drop rate per second and keeps
 * only positive rates. median picks a middle rate from a sorted copy, and ratio divides the last
 * reading by that rate. The first reading only seeds lastTime and lastValue.
 */
package calvovio.app.gears3navigation;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DecreaseRateTracker {
	public String tag = strings.StringLookup.decode(-48243476443653L);
	
	List<Double> samples = new LinkedList<Double>();
	public double lastValue = 0;
	public long lastTime = 0;
	// Records how fast the value decreases per second, keeping at most 10 samples
	public void addSample(long timeMillis,double value)
	{
		// A zero lastTime or lastValue means there is no prior reading, so no rate is formed; e.g.
		// 50 at 1000 ms then 40 at 3000 ms gives 10 / 2 = 5 per second.
		if(lastTime!=0 && lastValue != 0)
		{
			
			double valueGoneDown = lastValue -value;
			
			double timeGone = timeMillis-lastTime;
			double valueGoneDownPerSecond = valueGoneDown/(timeGone/1000.0);
			// Rising or flat readings give a rate of zero or less and are not stored.
			if(valueGoneDownPerSecond>0)
			{
				Log.i(strings.StringLookup.decode(-48256361345541L), strings.StringLookup.decode(-47904174027269L)+valueGoneDownPerSecond);
				samples.add(valueGoneDownPerSecond);
				if(samples.size()>10)
					samples.remove(0);
			}
		}
		lastTime=timeMillis;
		lastValue=value;
	}
	
	public double median()
	{
		double mean=0;
		double median=0;
		synchronized(this)
		{
		// The mean is built only from more than three samples and is used only in the log line.
		if(samples.size()>3)
		{
			for(double y: samples)
			{
				Log.i(strings.StringLookup.decode(-47874109256197L), strings.StringLookup.decode(-48071677751813L)+y);
				
				mean+=y;	
			}
			mean=mean / samples.size();
		}
			
			// A sorted copy, so the stored list keeps arrival order and addSample drops the oldest.
			List<Double> sorted = new LinkedList<Double>(samples);
			Collections.sort(sorted);
			// With fewer than four samples the median stays 0; for sorted [1,2,3,4] the even size
			// picks index 1, the lower middle value 2.
			if(sorted.size() > 3)
			median = sorted.size() % 2 == 0 ? sorted.get(sorted.size()/2-1) : sorted.get(sorted.size()/2);
			
		}
		Log.i(strings.StringLookup.decode(-48037318013445L), strings.StringLookup.decode(-48028728078853L)+mean+strings.StringLookup.decode(-47659360891397L)+median);
		return median;
	}
	
	public double ratio()
	{
		double med = median();
		double last = lastValue;
		// This large value is kept when the median is not positive; otherwise, e.g. last 40 with
		// median 5 per second gives 8 seconds.
		double ratio = 999999999;
		if(med > 0) ratio = last / med;
		Log.i(strings.StringLookup.decode(-47650770956805L), strings.StringLookup.decode(-47573461545477L)+med+strings.StringLookup.decode(-47822569648645L)+last+strings.StringLookup.decode(-47384482984453L)+ratio);
		return ratio;
	}
}
