/*
 * Paints the backgrounds of calendar day cells, either as live views or as widget RemoteViews,
 * from the chosen shift system, and builds a matching text label of the day's shift. Both entry
 * points, setDayBackground and setBackgroundForRemote, first reset every background to the default
 * colour, then pass to a handler picked by the app variant (prison service, PGE or base). Built-in
 * systems turn the day's offset from a fixed reference date, or from a stored calculation date,
 * into a position in a repeating cycle and pick from four configured colours. User-defined and
 * brigade schedules come from a ';'-separated preference string; each part is parsed by
 * ShiftStringManager and placed in its cycle by getShiftName. Weekend days are darkened when the
 * weekend preference is on, and getShift must use the same cycle positions as the colour tables so
 * that labels and colours agree.
 */
package pl.welrerex.calendar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftTime;
import pl.welrerex.calendar.model.ShiftSystem;

public class DayBackgroundManager {

    /**
     * Used by calculateWeekendColor: each RGB channel is multiplied by this factor and truncated,
     * so a weekend colour keeps about 80 percent of its brightness while alpha stays as it was.
     */
    private static final float WEEKEND_DAYS_DARK_COEFFICIENT = 0.8f;
    private static DayBackgroundManager instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the manager
     * has no fields of its own, so one shared instance serves every caller.
     */
    public static DayBackgroundManager getInstance() {
        if (instance == null) {
            instance = new DayBackgroundManager();
        }
        return instance;
    }

    /**
     * Holds the four configured shift colours from getColors; each getter returns its colour
     * unchanged, or darkened through calculateWeekendColor when the caller passes the result of
     * isWeekend.
     */
    private class Colors {
        private int first, second, third, fourth;

        Colors(int first, int second, int third, int fourth) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }

        /**
         * The weekend flag arrives from the caller rather than being checked here, so the handlers
         * work out the weekend state once per day and pass it to each getter.
         */
        int getFirst(boolean isWeekend) {
            return isWeekend ? calculateWeekendColor(first) : first;
        }

        int getSecond(boolean isWeekend) {
            return isWeekend ? calculateWeekendColor(second) : second;
        }

        int getThird(boolean isWeekend) {
            return isWeekend ? calculateWeekendColor(third) : third;
        }

        int getFourth(boolean isWeekend) {
            return isWeekend ? calculateWeekendColor(fourth) : fourth;
        }

    }

    /**
     * Collects the live views that one user-defined schedule paints, in shift order, and makes
     * them visible; the position in views is the ShiftName ordinal used by
     * setColorsForUserDefinedShifts.
     */
    private class ShiftBackground {
        public ArrayList<View> views = new ArrayList<>();

        public ShiftBackground(int shiftsAmount, View leftV, View middleV, View rightV, View allV) {
            // Three shifts map to left, middle and right, two shifts to left and right, one shift
            // to the whole-cell view; any other amount leaves the list empty and shows nothing.
            switch (shiftsAmount) {
                case 3: {
                    views.add(leftV);
                    views.add(middleV);
                    views.add(rightV);
                }
                break;
                case 2: {
                    views.add(leftV);
                    views.add(rightV);
                }
                break;
                // Case 1 falls into default, which only breaks, so the list holds just the
                // whole-cell view.
                case 1:
                    views.add(allV);
                default:
                    break;
            }
            // Making the views visible here is needed because setDayBackground hides the split
            // views before any handler runs.
            for (View v : views) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does the same job as ShiftBackground for a widget, storing view ids instead of views, since
     * RemoteViews only records calls by id and method name.
     */
    private class ShiftBackgroundRemote {
        public ArrayList<Integer> viewIds = new ArrayList<>();

        public ShiftBackgroundRemote(int shiftsAmount, RemoteViews views) {
            switch (shiftsAmount) {
                case 3: {
                    viewIds.add(R.id.background_left);
                    viewIds.add(R.id.background_middle);
                    viewIds.add(R.id.background_right);
                }
                break;
                case 2: {
                    viewIds.add(R.id.background_left);
                    viewIds.add(R.id.background_right);
                }
                break;
                case 1:
                    viewIds.add(R.id.background_all);
                default:
                    break;
            }
            for (Integer id : viewIds) {
                views.setInt(id, "setVisibility", View.VISIBLE);
            }
        }

        /**
         * The shift number is a ShiftName ordinal used as an index into viewIds, so with two
         * shifts index 0 is the left half and 1 the right half; an index past the list end throws.
         */
        public void set(RemoteViews views, int shiftNumber, int color) {
            views.setInt(viewIds.get(shiftNumber), "setBackgroundColor", color);
        }
    }

    /**
     * Paints the widget cell for the built-in base systems, using shiftNumber from
     * setBackgroundForRemote; user-defined and brigade systems never reach this method because the
     * caller handles them first.
     */
    private void handleBaseRemoteColors(Context cx, SharedPreferences sharedPref, RemoteViews views, ShiftSystem system, Colors colors, int shiftNumber, DateTime day) {
        boolean distinctWeekends = isWeekend(cx, day, sharedPref);

        switch (system) {
            case THREE_24H:
                // The same mapping as the live cell in handleBaseShiftsColors: remainder 0 is the
                // second colour, 1 the third, 2 the first, so for shiftNumber 7 the remainder 1
                // shows the third colour.
                switch (shiftNumber % 3) {
                    case 0:
                        views.setInt(R.id.background_all, "setBackgroundColor", colors.getSecond(distinctWeekends));
                        break;
                    case 1:
                        views.setInt(R.id.background_all, "setBackgroundColor", colors.getThird(distinctWeekends));
                        break;
                    case 2:
                        views.setInt(R.id.background_all, "setBackgroundColor", colors.getFirst(distinctWeekends));
                        break;
                }
                break;
            case FOUR_24H:
                // Remainders 0 to 3 show the first, third, second and fourth colours, the same
                // order getShift uses for its four-shift labels.
                switch ((shiftNumber) % 4) {
                    case 0:
                        views.setInt(R.id.background_all, "setBackgroundColor", colors.getFirst(distinctWeekends));
                        break;
                    case 1:
                        views.setInt(R.id.background_all, "setBackgroundColor", colors.getThird(distinctWeekends));
                        break;
                    case 2:
                        views.setInt(R.id.background_all, "setBackgroundColor", colors.getSecond(distinctWeekends));
                        break;
                    case 3:
                        views.setInt(R.id.background_all, "setBackgroundColor", colors.getFourth(distinctWeekends));
                        break;
                }
                break;
            case FOUR_12H:
                // The split halves must be shown here because setBackgroundForRemote set them to
                // GONE before dispatching.
                views.setInt(R.id.background_left, "setVisibility", View.VISIBLE);
                views.setInt(R.id.background_right, "setVisibility", View.VISIBLE);
                switch ((shiftNumber) % 4) {
                    case 0:
                        views.setInt(R.id.background_left, "setBackgroundColor", colors.getFirst(distinctWeekends));
                        views.setInt(R.id.background_right, "setBackgroundColor", colors.getSecond(distinctWeekends));
                        break;
                    case 1:
                        views.setInt(R.id.background_left, "setBackgroundColor", colors.getThird(distinctWeekends));
                        views.setInt(R.id.background_right, "setBackgroundColor", colors.getFirst(distinctWeekends));
                        break;
                    case 2:
                        views.setInt(R.id.background_left, "setBackgroundColor", colors.getFourth(distinctWeekends));
                        views.setInt(R.id.background_right, "setBackgroundColor", colors.getThird(distinctWeekends));
                        break;
                    case 3:
                        views.setInt(R.id.background_left, "setBackgroundColor", colors.getSecond(distinctWeekends));
                        views.setInt(R.id.background_right, "setBackgroundColor", colors.getFourth(distinctWeekends));
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Paints a live cell for the base variant; shiftNumber places the day in a cycle counted from
     * the first of January 2013, and the remainder picks the colours.
     */
    private void handleBaseShiftsColors(Context cx, DateTime day, View allV, View leftV, View rightV, View middle, SharedPreferences sharedPref, ShiftSystem system, int defaultColor) {
        Colors colors = getColors(sharedPref, cx.getResources());
        // With numDaysFrom giving the reference date minus day, the day 2013-01-05 gives -4 + 1 =
        // -3 and then 3; the same formula is repeated in getShift, handlePgeShiftsColors and
        // setBackgroundForRemote so that all of them agree on a day's position.
        int shiftNumber = Math.abs(day.numDaysFrom(DateTime.forDateOnly(2013, 1, 1)) + 1);
        boolean distinctWeekends = isWeekend(cx, day, sharedPref);

        switch (system) {
            case THREE_24H:
                switch (shiftNumber % 3) {
                    case 0:
                        allV.setBackgroundColor(colors.getSecond(distinctWeekends));
                        break;
                    case 1:
                        allV.setBackgroundColor(colors.getThird(distinctWeekends));
                        break;
                    case 2:
                        allV.setBackgroundColor(colors.getFirst(distinctWeekends));
                        break;
                }
                break;
            case FOUR_12H:
                //Right/Left separation activated
                leftV.setVisibility(View.VISIBLE);
                rightV.setVisibility(View.VISIBLE);
                // The right half on each day carries the colour the left half had the day before,
                // wrapping from remainder 3 back to 0: day 0 left first, day 1 right first; day 3
                // left second, day 0 right second.
                switch ((shiftNumber) % 4) {
                    case 0:
                        leftV.setBackgroundColor(colors.getFirst(distinctWeekends));
                        rightV.setBackgroundColor(colors.getSecond(distinctWeekends));
                        break;
                    case 1:
                        leftV.setBackgroundColor(colors.getThird(distinctWeekends));
                        rightV.setBackgroundColor(colors.getFirst(distinctWeekends));
                        break;
                    case 2:
                        leftV.setBackgroundColor(colors.getFourth(distinctWeekends));
                        rightV.setBackgroundColor(colors.getThird(distinctWeekends));
                        break;
                    case 3:
                        leftV.setBackgroundColor(colors.getSecond(distinctWeekends));
                        rightV.setBackgroundColor(colors.getFourth(distinctWeekends));
                        break;
                }

                break;
            case FOUR_24H:
                switch ((shiftNumber) % 4) {
                    case 0:
                        allV.setBackgroundColor(colors.getFirst(distinctWeekends));
                        break;
                    case 1:
                        allV.setBackgroundColor(colors.getThird(distinctWeekends));
                        break;
                    case 2:
                        allV.setBackgroundColor(colors.getSecond(distinctWeekends));
                        break;
                    case 3:
                        allV.setBackgroundColor(colors.getFourth(distinctWeekends));
                        break;
                }
                break;
            case USER_DEFINED:
            // Both schedule kinds are stored as preference strings and share one painter that
            // reads its string through system.getPreferenesPath().
            case BRIGADES:
                setColorsForUserDefinedShifts(day, allV, leftV, rightV, middle, sharedPref, system, defaultColor, colors, distinctWeekends);
                break;
            default:
                break;
        }

    }

    /**
     * Paints the cell for a user-defined or brigade schedule string, laying every ';'-separated
     * schedule over the same four views; where two schedules paint the same view, the later one
     * wins.
     */
    private void setColorsForUserDefinedShifts(final DateTime day, final View allV, View leftV, View rightV, View middle, SharedPreferences sharedPref, ShiftSystem system, int defaultColor, Colors colors, boolean distinctWeekends) {
        // An empty string means no schedule is saved and the cell keeps the default colours set by
        // setDayBackground.
        String data = sharedPref.getString(system.getPreferenesPath(), "");
        if (data != null && !data.isEmpty()) {
            // On a distinct weekend, all four views start with the darkened default, once, so the
            // darkening shows even where every schedule is skipped, and no schedule wipes the
            // colour an earlier one painted.
            if (distinctWeekends) {
                int color = calculateWeekendColor(defaultColor);
                allV.setBackgroundColor(color);
                rightV.setBackgroundColor(color);
                leftV.setBackgroundColor(color);
                middle.setBackgroundColor(color);
            }
            // Each part is parsed on its own, so one malformed part affects only its own
            // iteration, as far as ShiftStringManager allows.
            for (String shiftData : data.split(";")) {
                ShiftStringManager manager = new ShiftStringManager(shiftData);
                Crashlytics.log("setColorsForUserDefinedShifts() shiftData:" + manager.toString());

                // A schedule with free weekends paints nothing on weekday 1 or 7, which date4j
                // numbers as Sunday and Saturday.
                if (manager.getAreWeekendsFree() && (day.getWeekDay() == 1 || day.getWeekDay() == 7)) {
                    continue;
                }

                int color = manager.getColor();

                if (distinctWeekends) {
                    // The schedule colour is darkened by the same factor as the built-in colours
                    // when the weekend flag is set.
                    color = calculateWeekendColor(color);
                }

                // A new ShiftBackground is built per schedule because each schedule may split the
                // cell differently; building it also makes that schedule's views visible even if
                // the day has no shift.
                ShiftBackground background = new ShiftBackground(
                        manager.getAmountOfShifts(),
                        leftV,
                        middle,
                        rightV,
                        allV);
                int shiftName = getShiftName(day, manager).ordinal();
                // Ordinals 0 to 2 are real shifts, while NO_SHIFT has ordinal 3 and leaves the
                // views showing their earlier colour.
                if (shiftName < 3) {
                    Crashlytics.log("setColorsForUserDefinedShifts() views:" + background.views.size() + " shifts:" + shiftName);
                    background.views.get(shiftName).setBackgroundColor(color);
                }
            }
        }
    }

    /**
     * Paints a live cell for the PGE variant, where the PGE system uses a 16-day cycle over three
     * views and user-defined or brigade schedules use the shared painter.
     */
    private void handlePgeShiftsColors(Context cx, final DateTime day, View allV, View leftV, View rightV, View middle, SharedPreferences sharedPref, ShiftSystem system, int defaultColor) {
        Colors colors = getColors(sharedPref, cx.getResources());
        int shiftNumber = Math.abs(day.numDaysFrom(DateTime.forDateOnly(2013, 1, 1)) + 1);
        boolean distinctWeekends = isWeekend(cx, day, sharedPref);

        if (system == ShiftSystem.PGE) {
            leftV.setVisibility(View.VISIBLE);
            middle.setVisibility(View.VISIBLE);
            rightV.setVisibility(View.VISIBLE);

            // In this table at most one of the three views changes colour from one day to the
            // next: the left at remainders 0, 4, 8 and 12, the right at remainders 2, 6, 10 and
            // 14, the middle at remainders 3, 7, 11 and 15, and nothing between remainders 0 and 1
            // of each block; for example shiftNumber 17 gives remainder 1, so third, fourth and
            // first.
            switch ((shiftNumber) % 16) {
                case 0:
                case 1:
                    leftV.setBackgroundColor(colors.getThird(distinctWeekends));
                    middle.setBackgroundColor(colors.getFourth(distinctWeekends));
                    rightV.setBackgroundColor(colors.getFirst(distinctWeekends));
                    break;
                case 2:
                    leftV.setBackgroundColor(colors.getThird(distinctWeekends));
                    middle.setBackgroundColor(colors.getFourth(distinctWeekends));
                    rightV.setBackgroundColor(colors.getSecond(distinctWeekends));
                    break;
                case 3:
                    leftV.setBackgroundColor(colors.getThird(distinctWeekends));
                    middle.setBackgroundColor(colors.getFirst(distinctWeekends));
                    rightV.setBackgroundColor(colors.getSecond(distinctWeekends));
                    break;
                case 4:
                case 5:
                    leftV.setBackgroundColor(colors.getFourth(distinctWeekends));
                    middle.setBackgroundColor(colors.getFirst(distinctWeekends));
                    rightV.setBackgroundColor(colors.getSecond(distinctWeekends));
                    break;
                case 6:
                    leftV.setBackgroundColor(colors.getFourth(distinctWeekends));
                    middle.setBackgroundColor(colors.getFirst(distinctWeekends));
                    rightV.setBackgroundColor(colors.getThird(distinctWeekends));
                    break;
                case 7:
                    leftV.setBackgroundColor(colors.getFourth(distinctWeekends));
                    middle.setBackgroundColor(colors.getSecond(distinctWeekends));
                    rightV.setBackgroundColor(colors.getThird(distinctWeekends));
                    break;
                case 8:
                case 9:
                    leftV.setBackgroundColor(colors.getFirst(distinctWeekends));
                    middle.setBackgroundColor(colors.getSecond(distinctWeekends));
                    rightV.setBackgroundColor(colors.getThird(distinctWeekends));
                    break;
                case 10:
                    leftV.setBackgroundColor(colors.getFirst(distinctWeekends));
                    middle.setBackgroundColor(colors.getSecond(distinctWeekends));
                    rightV.setBackgroundColor(colors.getFourth(distinctWeekends));
                    break;
                case 11:
                    leftV.setBackgroundColor(colors.getFirst(distinctWeekends));
                    middle.setBackgroundColor(colors.getThird(distinctWeekends));
                    rightV.setBackgroundColor(colors.getFourth(distinctWeekends));
                    break;
                case 12:
                case 13:
                    leftV.setBackgroundColor(colors.getSecond(distinctWeekends));
                    middle.setBackgroundColor(colors.getThird(distinctWeekends));
                    rightV.setBackgroundColor(colors.getFourth(distinctWeekends));
                    break;
                case 14:
                    leftV.setBackgroundColor(colors.getSecond(distinctWeekends));
                    middle.setBackgroundColor(colors.getThird(distinctWeekends));
                    rightV.setBackgroundColor(colors.getFirst(distinctWeekends));
                    break;
                case 15:
                    leftV.setBackgroundColor(colors.getSecond(distinctWeekends));
                    middle.setBackgroundColor(colors.getFourth(distinctWeekends));
                    rightV.setBackgroundColor(colors.getFirst(distinctWeekends));
                    break;
            }

        } else if (system == ShiftSystem.BRIGADES || system == ShiftSystem.USER_DEFINED) {
            setColorsForUserDefinedShifts(day, allV, leftV, rightV, middle, sharedPref, system, defaultColor, colors, distinctWeekends);
        }

    }


    /**
     * Returns a label such as "ZM II" for the day under the current shift system, or "" when no
     * shift applies; the tables match the colour handlers of the base variant.
     */
    public String getShift(Context context, DateTime dateTime) {
        String finalShift = "";
        ShiftSystem shiftSystemName = UserShiftCreator.getShiftSystem(context);
        // Computed exactly as shiftNumber in handleBaseShiftsColors, so that a day's label and
        // colour come from the same cycle position.
        int daysSinceStart = Math.abs(
                dateTime.numDaysFrom(
                        DateTime.forDateOnly(2013, 1, 1)
                ) + 1
        );
        // The hour is read from the current clock in the default time zone, not from dateTime, so
        // the label for a FOUR_12H day depends on when this method is called.
        boolean beforeEightPm = DateTime.now(TimeZone.getDefault()).getHour() < 20;

        switch (shiftSystemName) {
            case THREE_24H:
                // Remainder 0 is "ZM II", matching the second colour, so 2013-01-05 with position
                // 3 is labelled "ZM II".
                switch ((daysSinceStart) % 3) {
                    case 0:
                        finalShift = "ZM II";
                        break;
                    case 1:
                        finalShift = "ZM III";
                        break;
                    case 2:
                        finalShift = "ZM I";
                        break;
                }
                break;
            case FOUR_24H:
                // The same order as the colours in handleBaseShiftsColors.
                switch ((daysSinceStart) % 4) {
                    case 0:
                        finalShift = "ZM I";
                        break;
                    case 1:
                        finalShift = "ZM III";
                        break;
                    case 2:
                        finalShift = "ZM II";
                        break;
                    case 3:
                        finalShift = "ZM IV";
                        break;
                }
                break;
            case FOUR_12H:
                // Before 20:00 the label names the shift of the left half in
                // handleBaseShiftsColors, and from 20:00 the shift of the right half; remainder 0
                // gives "ZM I" then "ZM II".
                switch ((daysSinceStart) % 4) {
                    case 0:
                        finalShift = beforeEightPm ? "ZM I" : "ZM II";
                        break;
                    case 1:
                        finalShift = beforeEightPm ? "ZM III" : "ZM I";
                        break;
                    case 2:
                        finalShift = beforeEightPm ? "ZM IV" : "ZM III";
                        break;
                    case 3:
                        finalShift = beforeEightPm ? "ZM II" : "ZM IV";
                        break;
                }
                break;
            case BRIGADES:
            case USER_DEFINED:
                // Schedules are read from the default shared preferences, the same store
                // setDayBackground reads.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);


                String data = sharedPref.getString(shiftSystemName.getPreferenesPath(), "");
                if (data.isEmpty()) {
                    return "";
                }
                // The names of all schedules that have a shift on this day are joined with ", ",
                // so two schedules giving the first and third shift yield "ZM I, III".
                for (String shiftData : data.split(";")) {
                    ShiftStringManager manager = new ShiftStringManager(shiftData);
                    if (manager.getAreWeekendsFree() && (dateTime.getWeekDay() == 1 || dateTime.getWeekDay() == 7)) {
                        continue;
                    }
                    ShiftName shiftName = getShiftName(dateTime, manager);


                    if (shiftName.ordinal() < 3) {
                        if (!finalShift.isEmpty()) {
                            finalShift += ", ";
                        }
                        finalShift += shiftName.text;
                    }


                }
                // When no schedule matched, finalShift is still empty, the break is skipped and
                // control falls into default, which returns "".
                if (!finalShift.equals("")) {
                    finalShift = "ZM " + finalShift;
                    break;
                }
            default:
                return "";
        }

        return finalShift;
    }

    /**
     * Paints one widget cell; the four backgrounds are set to the default colour and the split
     * views hidden first, because the same RemoteViews layout may carry calls from an earlier day.
     */
    public void setBackgroundForRemote(Context context, DateTime dateTime, final RemoteViews views) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Resources resources = context.getResources();
        ShiftSystem shiftSystemName = UserShiftCreator.getShiftSystem(sharedPref);

        int defaultBackgroundColor = context.getResources().getColor(R.color.default_cell_background);
        views.setInt(R.id.background_all, "setBackgroundColor", defaultBackgroundColor);
        views.setInt(R.id.background_left, "setBackgroundColor", defaultBackgroundColor);
        views.setInt(R.id.background_middle, "setBackgroundColor", defaultBackgroundColor);
        views.setInt(R.id.background_right, "setBackgroundColor", defaultBackgroundColor);
        views.setInt(R.id.background_left, "setVisibility", View.GONE);
        views.setInt(R.id.background_right, "setVisibility", View.GONE);
        views.setInt(R.id.background_middle, "setVisibility", View.GONE);
        boolean distinctWeekends;

        // User-defined and brigade schedules are painted here for every variant, so the variant
        // handlers below only cover built-in systems.
        if (shiftSystemName == ShiftSystem.USER_DEFINED || shiftSystemName == ShiftSystem.BRIGADES) {
            String data = sharedPref.getString(shiftSystemName.getPreferenesPath(), "");
            // With no saved schedule the method stops and the cell keeps the default colour set
            // above.
            if (data.isEmpty()) {
                return;
            }
            distinctWeekends = isWeekend(context, dateTime, sharedPref);

            // Same sequence as setColorsForUserDefinedShifts, applied through view ids.
            if (distinctWeekends) {
                int color = calculateWeekendColor(defaultBackgroundColor);
                views.setInt(R.id.background_all, "setBackgroundColor", color);
                views.setInt(R.id.background_left, "setBackgroundColor", color);
                views.setInt(R.id.background_middle, "setBackgroundColor", color);
                views.setInt(R.id.background_right, "setBackgroundColor", color);
            }
            // Each schedule is handled exactly as in setColorsForUserDefinedShifts, except that
            // colours are applied by view id through ShiftBackgroundRemote.
            for (String shiftData : data.split(";")) {
                ShiftStringManager manager = new ShiftStringManager(shiftData);

                if (manager.getAreWeekendsFree() && (dateTime.getWeekDay() == 1 || dateTime.getWeekDay() == 7)) {
                    continue;
                }

                int color = manager.getColor();

                if (distinctWeekends) {
                    color = calculateWeekendColor(color);
                }

                // Constructing the helper records setVisibility calls for the views this schedule
                // uses, which reverses the GONE set earlier for those ids.
                ShiftBackgroundRemote background = new ShiftBackgroundRemote(
                        manager.getAmountOfShifts(),
                        views);
                int shiftName = getShiftName(dateTime, manager).ordinal();
                if (shiftName < 3) {
                    background.set(
                            views,
                            shiftName,
                            color
                    );
                }
            }

        } else {
            Colors colors = getColors(sharedPref, resources);
            // The same cycle position as for live cells; the prison handler ignores it and counts
            // from its own stored calculation date.
            int shiftNumber = Math.abs(dateTime.numDaysFrom(DateTime.forDateOnly(2013, 1, 1)) + 1);

            AppVariant variant = AppVariantProviderKt.getVariant();
            if (variant == AppVariant.PRISON_APP) {
                handlePrisonServiceRemoteColors(context, sharedPref, views, shiftSystemName, colors, dateTime);
            } else if (variant == AppVariant.PGE_APP) {
                handlePgeRemoteColors(context, sharedPref, views, shiftSystemName, colors, shiftNumber, dateTime);
            } else {
                handleBaseRemoteColors(context, sharedPref, views, shiftSystemName, colors, shiftNumber, dateTime);
            }
        }
    }

    /**
     * Paints a widget cell for the prison-service systems, mirroring
     * handlePrisonServiceShiftsColors with view ids; any other system leaves the defaults.
     */
    private void handlePrisonServiceRemoteColors(Context context, SharedPreferences sharedPref, RemoteViews views, ShiftSystem shiftSystem, Colors colors, DateTime date) {
        // A calculation date of 0 means none is stored, and the two systems that count from it
        // return early, leaving the defaults.
        final long prisonServiceCalculationDate = sharedPref.getLong("prison_service_calculation_date_arg", 0L);
        final ShiftTime shiftTime = ShiftTime.fromValue(sharedPref.getInt("prison_service_shift_time_arg", -1));

        boolean distinctWeekends = isWeekend(context, date, sharedPref);

        switch (shiftSystem) {
            case PS_FIVE_8H:
                final int dayOfWeek = date.getWeekDay();
                // Weekday 1 or 7 is a weekend in date4j numbering and shows only the fourth
                // colour; other days show the first colour on the left and the fourth on the
                // right.
                if (dayOfWeek == 1 || dayOfWeek == 7) {
                    views.setInt(R.id.background_all, "setBackgroundColor", colors.getFourth(distinctWeekends));
                } else {
                    views.setInt(R.id.background_left, "setVisibility", View.VISIBLE);
                    views.setInt(R.id.background_right, "setVisibility", View.VISIBLE);
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getFirst(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getFourth(distinctWeekends));
                }
                break;

            case PS_12H_36H_12H:
                if (prisonServiceCalculationDate == 0L || shiftTime == ShiftTime.NOT_SET) {
                    return;
                }

                // The diff is the calculation date minus the day; 40000 is even, so for earlier
                // days 40000 - diff has the same parity as -diff, and after Math.abs both branches
                // count days forward from the calculation date while the gap stays below 40000
                // days.
                final int diff12H36H12H = date.numDaysFrom(DateTime.forInstant(prisonServiceCalculationDate, TimeZone.getDefault()));
                int modulo12H36H12H = diff12H36H12H > 0 ? 40000 - diff12H36H12H : diff12H36H12H;
                modulo12H36H12H = Math.abs(modulo12H36H12H);
                // Even positions, including the calculation date, show split halves whose colours
                // follow the stored morning or evening shift time; odd positions show only the
                // fourth colour.
                if (modulo12H36H12H % 2 == 0) {
                    views.setInt(R.id.background_left, "setVisibility", View.VISIBLE);
                    views.setInt(R.id.background_right, "setVisibility", View.VISIBLE);
                    if (shiftTime == ShiftTime.MORNING) {
                        views.setInt(R.id.background_left, "setBackgroundColor", colors.getFirst(distinctWeekends));
                        views.setInt(R.id.background_right, "setBackgroundColor", colors.getFourth(distinctWeekends));
                    } else if (shiftTime == ShiftTime.EVENING) {
                        views.setInt(R.id.background_left, "setBackgroundColor", colors.getFourth(distinctWeekends));
                        views.setInt(R.id.background_right, "setBackgroundColor", colors.getSecond(distinctWeekends));
                    }
                } else {
                    views.setInt(R.id.background_all, "setBackgroundColor", colors.getFourth(distinctWeekends));
                }
                break;

            case PS_12H_24H_48H:
                if (prisonServiceCalculationDate == 0L) {
                    return;
                }

                final int diff = date.numDaysFrom(DateTime.forInstant(prisonServiceCalculationDate, TimeZone.getDefault()));
                // 40000 is a multiple of 4, so a day one before the calculation date gives diff 1,
                // then 39999 and remainder 3, carrying the four-day cycle back past that date: the
                // calculation date is 0 and the day after it is 1.
                int modulo = diff > 0 ? 40000 - diff : diff;
                modulo = Math.abs(modulo);
                modulo %= 4;
                // Remainder 0 shows the first colour left and the fourth right, remainder 1 the
                // fourth left and the second right, and remainders 2 and 3 the fourth colour on
                // the whole cell.
                if (modulo == 0) {
                    views.setInt(R.id.background_left, "setVisibility", View.VISIBLE);
                    views.setInt(R.id.background_right, "setVisibility", View.VISIBLE);
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getFirst(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getFourth(distinctWeekends));
                } else if (modulo == 1) {
                    views.setInt(R.id.background_left, "setVisibility", View.VISIBLE);
                    views.setInt(R.id.background_right, "setVisibility", View.VISIBLE);
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getFourth(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getSecond(distinctWeekends));
                } else {
                    views.setInt(R.id.background_all, "setBackgroundColor", colors.getFourth(distinctWeekends));
                }
                break;
        }
    }

    /**
     * Repeats the 16-day PGE table of handlePgeShiftsColors for a widget; other systems leave the
     * defaults because user-defined and brigade schedules were painted by setBackgroundForRemote.
     */
    private void handlePgeRemoteColors(Context cx, SharedPreferences sharedPref, RemoteViews views, ShiftSystem system, Colors colors, int shiftNumber, DateTime day) {

        boolean distinctWeekends = isWeekend(cx, day, sharedPref);

        if (system == ShiftSystem.PGE) {
            views.setInt(R.id.background_left, "setVisibility", View.VISIBLE);
            views.setInt(R.id.background_middle, "setVisibility", View.VISIBLE);
            views.setInt(R.id.background_right, "setVisibility", View.VISIBLE);
            switch ((shiftNumber) % 16) {
                case 0:
                case 1:
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getThird(distinctWeekends));
                    views.setInt(R.id.background_middle, "setBackgroundColor", colors.getFourth(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getFirst(distinctWeekends));
                    break;
                case 2:
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getThird(distinctWeekends));
                    views.setInt(R.id.background_middle, "setBackgroundColor", colors.getFourth(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getSecond(distinctWeekends));
                    break;
                case 3:
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getThird(distinctWeekends));
                    views.setInt(R.id.background_middle, "setBackgroundColor", colors.getFirst(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getSecond(distinctWeekends));
                    break;
                case 4:
                case 5:
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getFourth(distinctWeekends));
                    views.setInt(R.id.background_middle, "setBackgroundColor", colors.getFirst(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getSecond(distinctWeekends));
                    break;
                case 6:
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getFourth(distinctWeekends));
                    views.setInt(R.id.background_middle, "setBackgroundColor", colors.getFirst(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getThird(distinctWeekends));
                    break;
                case 7:
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getFourth(distinctWeekends));
                    views.setInt(R.id.background_middle, "setBackgroundColor", colors.getSecond(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getThird(distinctWeekends));
                    break;
                case 8:
                case 9:
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getFirst(distinctWeekends));
                    views.setInt(R.id.background_middle, "setBackgroundColor", colors.getSecond(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getThird(distinctWeekends));
                    break;
                case 10:
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getFirst(distinctWeekends));
                    views.setInt(R.id.background_middle, "setBackgroundColor", colors.getSecond(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getFourth(distinctWeekends));
                    break;
                case 11:
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getFirst(distinctWeekends));
                    views.setInt(R.id.background_middle, "setBackgroundColor", colors.getThird(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getFourth(distinctWeekends));
                    break;
                case 12:
                case 13:
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getSecond(distinctWeekends));
                    views.setInt(R.id.background_middle, "setBackgroundColor", colors.getThird(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getFourth(distinctWeekends));
                    break;
                case 14:
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getSecond(distinctWeekends));
                    views.setInt(R.id.background_middle, "setBackgroundColor", colors.getThird(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getFirst(distinctWeekends));
                    break;
                case 15:
                    views.setInt(R.id.background_left, "setBackgroundColor", colors.getSecond(distinctWeekends));
                    views.setInt(R.id.background_middle, "setBackgroundColor", colors.getFourth(distinctWeekends));
                    views.setInt(R.id.background_right, "setBackgroundColor", colors.getFirst(distinctWeekends));
                    break;
            }

        }

    }

    /**
     * Entry point for one calendar cell. The split views are hidden and all four reset to the
     * default color first, so a recycled cell carries nothing over from the previous day. The
     * variant handler then shows and paints what it needs; the whole-cell view stays shown, as in
     * the widget.
     */
    void setDayBackground(Context cx, DateTime day, View allV, View leftV, View rightV, View middle) {
        leftV.setVisibility(View.GONE);
        rightV.setVisibility(View.GONE);
        middle.setVisibility(View.GONE);
        allV.setVisibility(View.VISIBLE);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(cx);
        int defaultColor = cx.getResources().getColor(R.color.default_cell_background);
        allV.setBackgroundColor(defaultColor);
        rightV.setBackgroundColor(defaultColor);
        leftV.setBackgroundColor(defaultColor);
        middle.setBackgroundColor(defaultColor);

        // The system is parsed from the stored preference string, so an empty or unknown value
        // gives whatever getShiftSystemForValue returns for it, and that decides which case of the
        // handler runs.
        final String workSchedule = sharedPref.getString("pref.shift.system", "");
        ShiftSystem system = ShiftSystem.getShiftSystemForValue(workSchedule);

        // Only one handler runs per cell, chosen by the app variant, and each handler treats only
        // the systems its own switch lists.
        AppVariant variant = AppVariantProviderKt.getVariant();
        if (variant == AppVariant.PRISON_APP) {
            handlePrisonServiceShiftsColors(cx, day, allV, leftV, rightV, middle, sharedPref, system, defaultColor);
        } else if (variant == AppVariant.PGE_APP) {
            handlePgeShiftsColors(cx, day, allV, leftV, rightV, middle, sharedPref, system, defaultColor);
        } else {
            handleBaseShiftsColors(cx, day, allV, leftV, rightV, middle, sharedPref, system, defaultColor);
        }

    }

    /**
     * Paints a live cell for the prison variant; the cases follow the same rules as
     * handlePrisonServiceRemoteColors, and brigade schedules have no case here, so they keep the
     * default colours.
     */
    private void handlePrisonServiceShiftsColors(Context cx, DateTime day, View allV, View leftV, View rightV, View middle, SharedPreferences sharedPref, ShiftSystem system, int defaultColor) {
        Colors colors = getColors(sharedPref, cx.getResources());
        final long prisonServiceCalculationDate = sharedPref.getLong("prison_service_calculation_date_arg", 0L);
        final ShiftTime shiftTime = ShiftTime.fromValue(sharedPref.getInt("prison_service_shift_time_arg", -1));

        boolean distinctWeekends = isWeekend(cx, day, sharedPref);

        switch (system) {
            case USER_DEFINED:
                setColorsForUserDefinedShifts(day, allV, leftV, rightV, middle, sharedPref, system, defaultColor, colors, distinctWeekends);
                break;

            case PS_12H_24H_48H:
                if (prisonServiceCalculationDate == 0L) {
                    return;
                }

                // For a day two after the calculation date, diff is -2, the absolute value is 2
                // and 2 % 4 = 2, so only the whole cell shows the fourth colour.
                final int diff = day.numDaysFrom(DateTime.forInstant(prisonServiceCalculationDate, TimeZone.getDefault()));
                int modulo = diff > 0 ? 40000 - diff : diff;
                modulo = Math.abs(modulo);
                modulo %= 4;
                if (modulo == 0) {
                    leftV.setVisibility(View.VISIBLE);
                    rightV.setVisibility(View.VISIBLE);
                    leftV.setBackgroundColor(colors.getFirst(distinctWeekends));
                    rightV.setBackgroundColor(colors.getFourth(distinctWeekends));
                } else if (modulo == 1) {
                    leftV.setVisibility(View.VISIBLE);
                    rightV.setVisibility(View.VISIBLE);
                    leftV.setBackgroundColor(colors.getFourth(distinctWeekends));
                    rightV.setBackgroundColor(colors.getSecond(distinctWeekends));
                } else {
                    allV.setBackgroundColor(colors.getFourth(distinctWeekends));
                }
                break;
            case PS_FIVE_8H:
                final int dayOfWeek = day.getWeekDay();
                // Weekday 7 or 1 is Saturday or Sunday in date4j, so weekends show only the fourth
                // colour and weekdays the split first and fourth colours.
                if (dayOfWeek == 7 || dayOfWeek == 1) {
                    allV.setBackgroundColor(colors.getFourth(distinctWeekends));
                } else {
                    leftV.setVisibility(View.VISIBLE);
                    rightV.setVisibility(View.VISIBLE);
                    leftV.setBackgroundColor(colors.getFirst(distinctWeekends));
                    rightV.setBackgroundColor(colors.getFourth(distinctWeekends));
                }
                break;
            case PS_12H_36H_12H:
                // Both the calculation date and the shift time are needed, because the shift time
                // picks the colours of the split halves on even days.
                if (prisonServiceCalculationDate == 0L || shiftTime == ShiftTime.NOT_SET) {
                    return;
                }

                final int diff12H36H12H = day.numDaysFrom(DateTime.forInstant(prisonServiceCalculationDate, TimeZone.getDefault()));
                int modulo12H36H12H = diff12H36H12H > 0 ? 40000 - diff12H36H12H : diff12H36H12H;
                modulo12H36H12H = Math.abs(modulo12H36H12H);
                // On an even day with a shift time other than MORNING or EVENING, the halves are
                // shown but keep the default colour from setDayBackground.
                if (modulo12H36H12H % 2 == 0) {
                    leftV.setVisibility(View.VISIBLE);
                    rightV.setVisibility(View.VISIBLE);
                    if (shiftTime == ShiftTime.MORNING) {
                        leftV.setBackgroundColor(colors.getFirst(distinctWeekends));
                        rightV.setBackgroundColor(colors.getFourth(distinctWeekends));
                    } else if (shiftTime == ShiftTime.EVENING) {
                        leftV.setBackgroundColor(colors.getFourth(distinctWeekends));
                        rightV.setBackgroundColor(colors.getSecond(distinctWeekends));
                    }
                } else {
                    allV.setBackgroundColor(colors.getFourth(distinctWeekends));
                }
                break;
        }
    }

    /**
     * True only when the weekend-distinguishing preference is on, with the resource value as its
     * default, and the day is Sunday (1) or Saturday (7).
     */
    private boolean isWeekend(Context cx, DateTime day, SharedPreferences sharedPref) {
        return sharedPref.getBoolean(
                "pref.distinguish.weekend.days",
                cx.getResources().getBoolean(R.bool.distinguish_weekends)) && (
                day.getWeekDay() == 1 ||
                        day.getWeekDay() == 7
        );
    }

    /**
     * Maps a day to the shift a single schedule assigns to it by finding the day's offset inside
     * the schedule's repeating cycle of three shift blocks; NO_SHIFT means a free day.
     */
    private ShiftName getShiftName(DateTime day, ShiftStringManager manager) {
        ShiftName foundShift = ShiftName.NO_SHIFT;
        // numDaysFrom returns the first picked day minus day. So this is positive only for days
        // before the first picked day, and isBeforeFirstPickedDay is true for exactly those.
        int shiftNumber = day.numDaysFrom(manager.getFirstPickedDay());
        boolean isBeforeFirstPickedDay = shiftNumber > 0;
        // After this the offset is a distance in [0, shiftDaysSum) counted forward for later days
        // or backward for earlier ones, with weekend days removed when the schedule has free
        // weekends; a shiftDaysSum of 0 would make the remainder throw.
        shiftNumber = getModuloDays(manager, shiftNumber);

        // The schedule must hold at least three shifts, or get(1) or get(2) throws.
        Shift shiftOne = manager.getShifts().get(0);
        Shift shiftTwo = manager.getShifts().get(1);
        Shift shiftThree = manager.getShifts().get(2);

        // Counting forward, each block begins at the sum of the getDaysInRow values before it and
        // its shift lasts getLength days; for example, with getDaysInRow 4, getLength 2 for every
        // block and shiftDaysSum 12, offset 5 falls in [4, 6) and gives the second shift.
        if (!isBeforeFirstPickedDay) {
            if (shiftNumber >= 0 && shiftNumber < shiftOne.getLength()) {
                foundShift = ShiftName.values()[shiftOne.getName()];
            } else if (shiftNumber >= shiftOne.getDaysInRow() && shiftNumber < shiftOne.getDaysInRow() + shiftTwo.getLength()) {
                foundShift = ShiftName.values()[shiftTwo.getName()];
            } else if (shiftNumber >= shiftOne.getDaysInRow() + shiftTwo.getDaysInRow() && shiftNumber < shiftOne.getDaysInRow() + shiftTwo.getDaysInRow() + shiftThree.getLength()) {
                foundShift = ShiftName.values()[shiftThree.getName()];
            }
        } else {
            // Counting backward, the third block is met first, its free days lying nearest the
            // first picked day; with the same numbers, 3 days before gives 3, which lies in (2,
            // 4], so the third shift; the first block occupies the far end of the cycle plus
            // offset 0.
            if ((shiftNumber > manager.shiftDaysSum() - shiftOne.getLength() && shiftNumber <= manager.shiftDaysSum()) ||
                    shiftNumber == 0
                    ) {
                foundShift = ShiftName.values()[shiftOne.getName()];
            } else if (shiftNumber > shiftThree.getDaysInRow() + shiftTwo.getFreeDaysAfter() && shiftNumber <= shiftThree.getDaysInRow() + shiftTwo.getDaysInRow()
                    ) {
                foundShift = ShiftName.values()[shiftTwo.getName()];
            } else if (shiftNumber <= shiftThree.getDaysInRow() && shiftNumber > shiftThree.getFreeDaysAfter()) {
                foundShift = ShiftName.values()[shiftThree.getName()];
            }
        }

        return foundShift;
    }

    /**
     * Counts the whole weekends between the first picked day and the day, only for schedules with
     * free weekends, so that getModuloDays can drop two days for each; the day's weekday offset
     * from the first picked day is folded in before dividing by 7.
     */
    private int getWeekendsAmount(ShiftStringManager manager, int days, boolean beforeFirstPickedDay) {
        int weekendDays = 0;
        if (manager.getAreWeekendsFree()) {
            days = Math.abs(days);
            if (beforeFirstPickedDay) {
                days += 7;
                // For example, 4 days before a first picked Monday (weekday 2) gives 4 + 7 - 2 - 2
                // = 7 and one weekend.
                weekendDays = (days - manager.getFirstPickedDay().getWeekDay() - 2);
            } else {
                // For example, 10 days after a first picked Monday gives 10 + 2 - 2 = 10 and one
                // weekend; 3 days after a Friday (6) gives 3 + 6 - 2 = 7 and one weekend.
                weekendDays = (days + manager.getFirstPickedDay().getWeekDay() - 2);
            }
        }
        return weekendDays / 7;
    }

    private int getModuloDays(ShiftStringManager manager, int shiftNumber) {
        int days = Math.abs(shiftNumber);
        // The before-flag is read from the signed input, since days already holds its absolute
        // value.
        days -= getWeekendsAmount(manager, days, shiftNumber > 0) * 2;
        return days % manager.shiftDaysSum();
    }

    /**
     * Reads the four colours stored under "color1" to "color4", using the colour resources as
     * defaults when a key was never saved.
     */
    private Colors getColors(SharedPreferences sharedPref, Resources res) {
        int first = sharedPref.getInt("color1", res.getColor(R.color.first_shift_default_color));
        int second = sharedPref.getInt("color2", res.getColor(R.color.second_shift_default_color));
        int third = sharedPref.getInt("color3", res.getColor(R.color.third_shift_default_color));
        int fourth = sharedPref.getInt("color4", res.getColor(R.color.fourth_shift_default_color));

        return new Colors(first, second, third, fourth);
    }


    /**
     * Keeps alpha and scales each channel by the coefficient: 0xFF64C8FF has channels 100, 200 and
     * 255, which become 80, 160 and 204, giving 0xFF50A0CC.
     */
    private int calculateWeekendColor(int color) {
        int red = (int) (((color & 0x00FF0000) >> 16) * WEEKEND_DAYS_DARK_COEFFICIENT);
        int green = (int) (((color & 0x0000FF00) >> 8) * WEEKEND_DAYS_DARK_COEFFICIENT);
        int blue = (int) ((color & 0x000000FF) * WEEKEND_DAYS_DARK_COEFFICIENT);

        // The & binds tighter than |, so the original alpha byte is kept and the scaled channels
        // are placed back in their own bytes.
        return color & 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * The first three constants are indexed by the shift number stored in each schedule, and
     * callers treat ordinals below 3 as a real shift.
     */
    public enum ShiftName {
        FIRST_SHIFT("I"),
        SECOND_SHIFT("II"),
        THIRD_SHIFT("III"),
        NO_SHIFT("");

        /**
         * The Roman numeral that getShift appends after "ZM"; empty for NO_SHIFT.
         */
        private final String text;

        ShiftName(String text) {
            this.text = text;
        }

        @NotNull
        @Override
        public String toString() {
            // Gives the ordinal and the text, such as "1: II", for log output; getShift uses text
            // directly instead.
            return ordinal() + ": " + text;
        }
    }
}
