package app.ui.devices.access;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.ProfileConfigDTO;
import at.rallevex.android.a1wlanbox.features.devices.services.access_control.AccessControlFragment;

import d.y.c0;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Schedule rows for access profiles. Edits write straight into profiles, and every edit re-runs
 * validateSchedules, which also refreshes the list.
 */
public class AccessControlAdapter extends ArrayAdapter
{
    public Context context;
    public ArrayList<ProfileConfigDTO> profiles;
    /**
     * Must be an AccessControlFragment, because updateSaveButton casts it to reach tvSave.
     */
    public ScheduleChangeListener listener;

    public AccessControlAdapter(Context context, ArrayList<ProfileConfigDTO> profiles, ScheduleChangeListener listener)
    {
        super(context, R.layout.access_control, profiles);
        this.profiles = profiles;
        this.context = context;
        this.listener = listener;
        // Validation runs during construction, so the listener's tvSave must already exist when
        // the adapter is created.
        validateSchedules();
    }

    public void addProfile()
    {
        // New schedules default to 08:00 to 16:00, enabled, with no days, so save stays disabled
        // until a day is chosen.
        ProfileConfigDTO newProfile = new ProfileConfigDTO();
        newProfile.setStartTime("08:00");
        newProfile.setEndTime("16:00");
        newProfile.setEnabled(true);
        newProfile.setDayList(new ArrayList<>());

        // Inserting at index 0 puts the new enabled profile ahead of any disabled one, so getCount
        // includes it.
        profiles.add(0, newProfile);

        validateSchedules();
    }

    public ArrayList<ProfileConfigDTO> getProfiles()
    {
        return profiles;
    }

    /**
     * Save is enabled only if every profile has at least one day and a start strictly before its
     * end. This includes disabled profiles that getCount hides. An empty list enables save, and
     * the check stops at the first failing profile.
     */
    public final void validateSchedules()
    {
        boolean isSaveButtonActive = true;

        // iterate over profiles (schedules) to check if at least one has not been assigned days or time scopes
        for (ProfileConfigDTO profile : profiles)
        {
            // at least one day need to be bound to the current profile (schedule)
            boolean daysListRequirementSatisfied = profile.getDayList().size() != 0;

            // the start time needs to be before the end time
            boolean timeIntervalRequirementSatisfied = true;
            if (daysListRequirementSatisfied)
            {
                // Lenient parsing rolls "24:00" over to the next day. So 22:00 to 24:00 passes,
                // while 16:00 to 08:00 and 08:00 to 08:00 fail.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                try
                {
                    String start = profile.getStartTime();
                    String end = profile.getEndTime();
                    Date date1 = format.parse(start);
                    Date date2 = format.parse(end);

                    if (date1.after(date2) || date1.equals(date2))
                    {
                        timeIntervalRequirementSatisfied = false;
                    }
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                    // A time that cannot be parsed as HH:mm counts as invalid and disables save.
                    timeIntervalRequirementSatisfied = false;
                }
            }

            // invalidate save button if any of the protected requirements are not satisfied
            if (!daysListRequirementSatisfied || !timeIntervalRequirementSatisfied)
            {
                isSaveButtonActive = false;
                break;
            }
        }

        updateSaveButton(isSaveButtonActive);
    }

    /**
     * Counts only the leading run of enabled profiles. Example: enabled, enabled, disabled,
     * enabled gives 2 rows.
     */
    public int getCount()
    {
        for (int i = 0; i < profiles.size(); i++)
        {
            ProfileConfigDTO currentProfile = profiles.get(i);
            if (!currentProfile.isEnabled())
            {
                return i;
            }
        }

        return profiles.size();
    }

    @Override
    public Object getItem(int position)
    {
        if (profiles != null)
        {
            return profiles.get(position);
        }
        else
        {
            return null;
        }
    }

    /**
     * Handlers capture this row's position and read profiles.get(position) when clicked, so
     * positions must stay in step with the list.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AccessControlViewHolder accessControlViewHolder;

        // check if an existing view is being reused, otherwise inflate the view
        if (convertView == null)
        {
            accessControlViewHolder = new AccessControlViewHolder();
            // obtain layout inflater service
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // inflate layout and obtain reference to row model
            convertView = layoutInflater.inflate(R.layout.access_control, parent, false);
            // assign reference to view for inserting the start time
            accessControlViewHolder.startTimeView = convertView.findViewById(R.id.time_schedule_plan_time_start);
            // assign reference to view for inserting the end time
            accessControlViewHolder.endTimeView = convertView.findViewById(R.id.time_schedule_plan_time_end);
            // assign reference to the on and off switch for monday
            accessControlViewHolder.mondayToggle = convertView.findViewById(R.id.monday_toggle);
            // assign reference to the on and off switch for tuesday
            accessControlViewHolder.tuesdayToggle = convertView.findViewById(R.id.tuesday_toggle);
            // assign reference to the on and off switch for wednesday
            accessControlViewHolder.wednesdayToggle = convertView.findViewById(R.id.wednesday_toggle);
            // assign reference to the on and off switch for thursday
            accessControlViewHolder.thursdayToggle = convertView.findViewById(R.id.thursday_toggle);
            // assign reference to the on and off switch for friday
            accessControlViewHolder.fridayToggle = convertView.findViewById(R.id.friday_toggle);
            // assign reference to the on and off switch for saturday
            accessControlViewHolder.saturdayToggle = convertView.findViewById(R.id.saturday_toggle);
            // assign reference to the on and off switch for sunday
            accessControlViewHolder.sundayToggle = convertView.findViewById(R.id.sunday_toggle);
            // assign reference to the delete button
            accessControlViewHolder.deleteButton = convertView.findViewById(R.id.time_schedule_plan_delete);
            // cache view fields into the tag
            convertView.setTag(accessControlViewHolder);
        }
        else
        {
            accessControlViewHolder = (AccessControlViewHolder) convertView.getTag();
        }

        ProfileConfigDTO profile = null;
        // get the profile for this row
        if (profiles != null)
        {
            profile = profiles.get(position);
        }

        // populate data into the template view using the data object
        if (profile != null)
        {
            // split start time into hours and minutes for later use in time picker dialog
            String[] timeStartParts = profile.getStartTime().split(":");
            // insert time into the respective text view on the screen
            accessControlViewHolder.startTimeView.setText(profile.getStartTime());
            // make time view clickable to enable the user to change the time
            c0.a(accessControlViewHolder.startTimeView, view -> new TimePickerDialog(context,
                    (timePicker, hour, minute) ->
                    {
                        // rounds minutes to the next lowest 5 minutes value, e.g. 14:48 -> 14:45
                        int roundMinute = 5 * Math.round(minute / 5);
                        // Stores a zero-padded HH:mm value, e.g. hour 9, minute 45 gives "09:45",
                        // the form validateSchedules parses.
                        profiles.get(position).setStartTime(String.format("%02d:%02d", hour, roundMinute));
                        // Validation ends with notifyDataSetChanged, which rebinds the rows and
                        // shows the new time.
                        validateSchedules();
                    }, Integer.parseInt(timeStartParts[0]), Integer.parseInt(timeStartParts[1]), true).show());

            // split end time into hours and minutes for later use in time picker dialog
            String[] timeEndParts = profile.getEndTime().split(":");
            // insert time into the respective text view on the screen
            accessControlViewHolder.endTimeView.setText(profile.getEndTime());
            // make time view clickable to enable the user to change the time
            c0.a(accessControlViewHolder.endTimeView, view ->
            {
                // an end time of 24:00 is shown as 00 in the time picker
                if (timeEndParts[0].equals("24"))
                {
                    // The picker takes hours 0 to 23, so a stored "24" cannot seed it directly.
                    timeEndParts[0] = "00";
                }

                new TimePickerDialog(context,
                        (timePicker, hour, minute) ->
                        {
                            // rounds minutes to the next lowest 5 minutes value, e.g. 14:48 -> 14:45
                            int roundMinute = 5 * Math.round(minute / 5);
                            profiles.get(position).setEndTime(String.format("%02d:%02d", hour, roundMinute));
                            // store an end time of midnight as "24:00"
                            if (profiles.get(position).getEndTime().equals("00:00"))
                            {
                                // Midnight is stored as "24:00" so it parses after any start.
                                // Example: 22:00 to 00:00 becomes 22:00 to 24:00 and stays valid.
                                profiles.get(position).setEndTime("24:00");
                            }
                            validateSchedules();
                        }, Integer.parseInt(timeEndParts[0]), Integer.parseInt(timeEndParts[1]), true).show();
            });

            // make it possible for users to choose day(s) of the week in which the schedule should be applied
            if (profile.getDayList() != null)
            {
                // set day of week if desired by user
                accessControlViewHolder.mondayToggle.setChecked(profile.getDayList().contains("Mo"));
                // Days are two-letter codes from "Mo" to "Su". Checked state mirrors the code
                // list, and a tap toggles the same code.
                bindDayToggle(accessControlViewHolder.mondayToggle, position, "Mo");

                accessControlViewHolder.tuesdayToggle.setChecked(profile.getDayList().contains("Tu"));
                bindDayToggle(accessControlViewHolder.tuesdayToggle, position, "Tu");

                accessControlViewHolder.wednesdayToggle.setChecked(profile.getDayList().contains("We"));
                bindDayToggle(accessControlViewHolder.wednesdayToggle, position, "We");

                accessControlViewHolder.thursdayToggle.setChecked(profile.getDayList().contains("Th"));
                bindDayToggle(accessControlViewHolder.thursdayToggle, position, "Th");

                accessControlViewHolder.fridayToggle.setChecked(profile.getDayList().contains("Fr"));
                bindDayToggle(accessControlViewHolder.fridayToggle, position, "Fr");

                accessControlViewHolder.saturdayToggle.setChecked(profile.getDayList().contains("Sa"));
                bindDayToggle(accessControlViewHolder.saturdayToggle, position, "Sa");

                accessControlViewHolder.sundayToggle.setChecked(profile.getDayList().contains("Su"));
                bindDayToggle(accessControlViewHolder.sundayToggle, position, "Su");
            }

            c0.a(accessControlViewHolder.deleteButton, view ->
            {
                // Removal shifts later profiles down one index. The rebind triggered by validation
                // gives the remaining rows their new positions.
                profiles.remove(position);
                validateSchedules();
            });
        }

        // return the completed row view to render on screen
        return convertView;
    }

    /**
     * Flips toggleName in the profile's own day list. The list must be mutable; addProfile
     * supplies an ArrayList.
     */
    public final void bindDayToggle(ToggleButton toggleButton, int position, String toggleName)
    {
        c0.a(toggleButton, v ->
        {
            List<String> days = profiles.get(position).getDayList();
            if (days.contains(toggleName))
            {
                days.remove(toggleName);
            }
            else
            {
                days.add(toggleName);
            }
            profiles.get(position).setDayList(days);
            validateSchedules();
        });
    }

    /**
     * A disabled save shows at 0.4 alpha. Either way the whole list is then refreshed.
     */
    public final void updateSaveButton(boolean active)
    {
        if (active)
        {
            ((AccessControlFragment) listener).tvSave.setAlpha(1.0f);
            ((AccessControlFragment) listener).tvSave.setEnabled(true);
        }
        else
        {
            ((AccessControlFragment) listener).tvSave.setAlpha(0.4f);
            ((AccessControlFragment) listener).tvSave.setEnabled(false);
        }
        this.notifyDataSetChanged();
    }

    public static class AccessControlViewHolder
    {
        public TextView startTimeView;
        public TextView endTimeView;
        public ToggleButton mondayToggle;
        public ToggleButton tuesdayToggle;
        public ToggleButton wednesdayToggle;
        public ToggleButton thursdayToggle;
        public ToggleButton fridayToggle;
        public ToggleButton saturdayToggle;
        public ToggleButton sundayToggle;
        public ImageView deleteButton;
    }

    /**
     * Declares no methods. The adapter expects an AccessControlFragment here.
     */
    public interface ScheduleChangeListener
    {
    }
}
