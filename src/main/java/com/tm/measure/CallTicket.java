package com.tm.measure;

import app.cache.PrefEditor;

/**
 * <p>Keeps track of the last call initiated or received</p>
 */
public class CallTicket {

    public TicketType type = TicketType.MANUAL;
    public long taskId = 0;
    public long taskInitTime = 0;

    /**
     * <p>Save it to the preferences</p>
     *
     * @param ticket the ticket
     */
    public static void saveTicket(CallTicket ticket) {
        PrefEditor editor = new PrefEditor();

        // A null ticket removes all three keys instead of storing values.
        if (null != ticket) {

            // The type is saved as an ordinal, so reordering TicketType changes the meaning of
            // saved tickets.
            editor.putInt("CALL_TICKET_TYPE", ticket.type.ordinal());
            editor.putLong("CALL_TICKET_TASK_ID", ticket.taskId);
            editor.putLong("CALL_TICKET_TASK_INIT", ticket.taskInitTime);

        } else {
            editor.remove("CALL_TICKET_TASK_ID");
            editor.remove("CALL_TICKET_TYPE");
            editor.remove("CALL_TICKET_TASK_INIT");

        }

        editor.editor.apply();
    }

    public enum TicketType {
        MANUAL, AUTOMATIC
    }
}
