/*
 * File names of the server scripts used by the parent side of the app. They are relative names
 * with no base address, covering account, attendance and exams, notifications, teachers,
 * transport, uploads, support, fees, payments and classes.
 */
package com.pridevio.chandraconcept_school.endpoints;

public class ParentEndpoints {
    public static final String parentLogin = "parent-login.php";
    public static final String parentChangePassword = "parent-change-password.php";
    public static final String parentAbsents = "get-parent-absents.php";
    public static final String examTimetable = "get-exam-timetable.php";
    public static final String examResults = "get-exam-results.php";
    public static final String homework = "get-homework.php";
    public static final String parentNotifications = "get-parent-notifications.php";
    /**
     * notification names the sent-notifications script, which is a different script from the one
     * parentNotifications names.
     */
    public static final String notification = "get-sent-notifications.php";
    public static final String teachers = "get-teachers.php";
    public static final String composeNotificationsParent = "compose-notifications-parent.php";
    public static final String updateNotificationStatus = "update-notification-status.php";
    public static final String schoolDetails = "get-school-details.php";
    public static final String trackTrip = "track-trip.php";
    /**
     * Names get-student-info.php, a different script from AdmissionEndpoints.studentInfo, despite
     * the shared name.
     */
    public static final String studentInfo = "get-student-info.php";
    public static final String uploads = "get-uploads.php";
    public static final String issueCategories = "get-issue-categories.php";
    public static final String raiseSupportTicket = "raise-support-ticket.php";
    public static final String studentCollectionHistory = "get-student-collection-history.php";
    public static final String invoiceDetails = "get-invoice-details.php";
    public static final String paymentRequest = "payment-request.php";
    public static final String paymentResponse = "payment-response.php";
    public static final String onlineClasses = "get-online-classes.php";
}
