/*
 * Records wall-clock timings per named section in milliseconds and reports them, slowest first.
 * Start either registers a new FunctionTime or restarts an existing one, found by a linear name
 * search; Stop records the last and longest durations for that name. While ENABLED is false, both
 * return at once, so nothing is registered. LongestFunctionTimes ranks the recorded entries, and
 * String formats the top 20.
 */
package com.gardevio.the_hinterlands.tools;

import com.gardevio.basics.common.LOG;

import java.util.ArrayList;

public class PerformanceProfiler {

    public static ArrayList<String> function_names = new ArrayList<String>();
    public static ArrayList<Long> function_start = new ArrayList<Long>();
    public static ArrayList<Long> function_longest = new ArrayList<Long>();

    public static ArrayList<FunctionTime> functions = new ArrayList<FunctionTime>();

    /**
     * A compile-time false here turns Start and Stop into no-ops, so the functions list stays
     * empty.
     */
    public static final Boolean ENABLED = false;

    public static class FunctionTime {
        public String name;

        public long start_time;
        public long longest_time;
        public long last_time;

        public int curr_value = 0;

        /**
         * The constructor records the start time, so the first Start for a name begins timing
         * without a separate Start call.
         */
        public FunctionTime(String name) {
            this.name = name;
            start_time = System.currentTimeMillis();
            // Starting at Long.MIN_VALUE makes the first Stop always set longest_time.
            longest_time = Long.MIN_VALUE;
        }

        public void Start() {
            start_time = System.currentTimeMillis();
        }

        public void Stop() {
            // The elapsed time is measured from the most recent Start, or from construction for
            // the first run; a Stop with no new Start measures from the old start time.
            long curr = System.currentTimeMillis() - start_time;
            last_time = curr;

            if (curr > longest_time) {
                longest_time = curr;
            }
        }
    }

    /**
     * Only the longest times are cleared; last_time and the registered names are kept.
     */
    public static void Reset() {

        for (int i=0; i<functions.size(); i++)
        {
            functions.get(i).longest_time = Long.MIN_VALUE;
        }
    }


    public static void Start(String name) {
        if (!ENABLED)
            return;

        int idx = GetFunctionNum(name);
        if (idx == -1) {
            functions.add(new FunctionTime(name));
        } else {
            functions.get(idx).Start();
        }
    }

    public static void Stop(String name) {
        if (!ENABLED)
            return;

        int idx = GetFunctionNum(name);
        if (idx == -1) {
            LOG.d("PERFORMANCE ERROR: trying to stop function that hasn't been added yet!!!");
        } else {
            functions.get(idx).Stop();
        }
    }

    /**
     * Returns -1 when the name is not registered, so callers must check for it before indexing.
     */
    public static int GetFunctionNum(String name)
    {
        int idx = -1;
        for (int i=0; i<functions.size(); i++)
        {
            if (functions.get(i).name.equals(name))
            {
                idx = i;
                break;
            }
        }
        return idx;
    }

    /**
     * Gets the longest recorded time of the function.
     *  Assumes you start the function at start of loop and stop it at end of loop.
     * @param name - name of the function to test
     * @return - Time taken in milliseconds
     */
    public static long GetLongestTime(String name)
    {
        // The name must already be registered, because a -1 index from GetFunctionNum is passed
        // straight to get.
        return functions.get(GetFunctionNum(name)).longest_time;
    }


    /**
     * max_count limits how many entries are returned; it selects the largest longest_time
     * repeatedly, giving a list sorted longest first.
     */
    public static ArrayList<FunctionTime> LongestFunctionTimes(int max_count)
    {
        ArrayList<PerformanceProfiler.FunctionTime> functions_longest = new ArrayList<PerformanceProfiler.FunctionTime>();

        ArrayList<PerformanceProfiler.FunctionTime> functions_longest_temp = new ArrayList<PerformanceProfiler.FunctionTime>();
        for (int i=0; i<functions.size(); i++)
        {
            functions_longest_temp.add(functions.get(i));
        }


        long longest_time = Long.MIN_VALUE;
        int longest_time_num = -1;
        // Entries whose longest_time is still Long.MIN_VALUE never beat the starting value, so the
        // loop stops early without them. For {A: 5, B: 9, C: never stopped} and max_count 5, the
        // result is [B, A].
        while (functions_longest.size() < max_count && functions_longest.size() < functions.size())
        {
            longest_time = Long.MIN_VALUE;
            longest_time_num = -1;
            for (int i=0; i<functions_longest_temp.size(); i++)
            {
                if (functions_longest_temp.get(i).longest_time > longest_time)
                {
                    longest_time = functions_longest_temp.get(i).longest_time;
                    longest_time_num = i;
                }
            }

            if (longest_time_num != -1)
            {
                functions_longest.add(functions_longest_temp.get(longest_time_num));
                functions_longest_temp.remove(longest_time_num);

            }
            else
            {
                break;
            }
        }

        return functions_longest; //sorted, longest first
    }

    /**
     * Each line shows the name, then the longest time, then the last time, for at most 20 entries.
     */
    public static String String()
    {
        ArrayList<FunctionTime> perf = LongestFunctionTimes(20);

        String str = "Performance Profiler\n";
        for (int i=0; i<perf.size(); i++)
        {
            str += perf.get(i).name + ": " + perf.get(i).longest_time + ", " + perf.get(i).last_time;
            str += "\n";
        }

        return str;
    }



}
