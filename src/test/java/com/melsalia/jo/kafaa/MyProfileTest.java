/*
 * Tests the employee profile screen as a user drives it: sign in, open the profile from the side
 * menu, tap section buttons and forms, then compare the screen with what the test server received.
 * The form tests share one path: fill the fields through the app's own drop-down lists, file
 * chooser and date fields, submit, read the message the app pops up, check the parameters of the
 * last request to the endpoint, then close the message and reopen the section to see the new
 * entry. The refusal tests submit an incomplete or inconsistent form and check that the endpoint
 * received no request at all.
 */
package com.melsalia.jo.kafaa;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.AddAttachment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.AddCertificate;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.AddEducationMyProfile;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.AddTraniningMyProfile;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.ChangeAddressMyProfile;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.MyProfile;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.ui.SplashScreen;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.Messages;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The private helpers at the end build on the inherited ones (openProfile, waitFor, text, rows,
 * last, popMessage, closePop and the rest).
 */
public class MyProfileTest extends ProfileTestHelpers {

    @Test
    public void profileShowsEachSectionAndOpensAnAttachment() throws Exception {
        signIn("1002", "1002", true);
        // Menu row 2 is the position that BaseActivityHome.showFragment opens as the profile.
        openMenu(2);
        MyProfile profile = shown(MyProfile.class);
        View root = profile.getView();

        click(root.findViewById(R.id.loadPersonalInfoLayout));
        // The section's text is filled only once the server answers, so it is awaited; the contact
        // text is read straight after and has to be filled by then.
        waitFor(() -> text(root, R.id.generalInfotxt).contains("Marital status: Single"));
        assertTrue(text(root, R.id.contactInfotxt).contains("sara.nasser@kafaa.example"));

        click(root.findViewById(R.id.load_addresses));
        waitFor(() -> text(root, R.id.addressInfo).contains("Amman"));
        assertTrue(text(root, R.id.addressInfo).contains("Jubeiha, Yajouz St. 33"));

        click(root.findViewById(R.id.load_certificates));
        // Each row compares as its shown texts in screen order: the validity dates, then the
        // certificate name.
        assertEquals(List.of("05/03/2019 - 05/03/2021", "IELTS"), rows(root, R.id.certificates_ListView).get(0));

        click(root.findViewById(R.id.load_Eduction));
        assertEquals(List.of("2014 - 2018", "Bachelor - Human Resources Management", "Yarmouk University"), rows(root, R.id.education_ListView).get(0));

        click(root.findViewById(R.id.load_Training));
        assertTrue(rows(root, R.id.training_ListView).get(0).contains("Time management"));

        click(root.findViewById(R.id.load_financialdata));
        waitFor(() -> text(root, R.id.bankvalue).equals("Housing Bank"));
        assertEquals("Sweifieh", text(root, R.id.bank_branchvalue));
        assertEquals("0044556677", text(root, R.id.account_numbervalue));

        click(root.findViewById(R.id.load_attachments));
        List<List<String>> documents = rows(root, R.id.attachment_ListView);
        // The document number is matched with its leading space and dash, exactly as the row shows
        // it.
        assertEquals(List.of("15/09/2022 - 15/09/2027", "Passport", " - P7744120"), documents.get(0));
        ListView list = root.findViewById(R.id.attachment_ListView);
        // Tapping the row's attachment area opens an alert listing the document's files; the
        // latest alert shown is the one taken.
        click(row(list, 0).findViewById(R.id.attachmentContainer));
        AlertDialog files = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView names = files.findViewById(R.id.listView);
        // Only the end of the label is matched, to the file name.
        assertTrue(text(row(names, 0), R.id.label).endsWith("passport-scan.pdf"));
        click(row(names, 0));
        File file = downloaded("passport-scan.pdf");
        // The saved file has to hold the text for this file and employee 1002, so a file of
        // another employee fails here.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("passport-scan.pdf of employee 1002"));
    }


    @Test
    public void contactDetailsAreUpdated() {
        MyProfile profile = openProfile();
        View form = openProfilePopup(profile, R.id.editPersonalInfo);
        // The form opens filled with the email on file, which the typing below replaces.
        assertEquals("omar.haddad@kafaa.example", text(form, R.id.emailtxt));
        type(form, R.id.emailtxt, "omar@kafaa.example");
        type(form, R.id.mobiletxt, "0797654321");
        assertEquals("Your contact details have been updated", messageAfterSubmitting(form));
        // The keys are the parameter names the endpoint reads, with their own case: Email, mobile.
        Map<String, String> sent = last("UpdatePersonalDataAPI");
        assertEquals("omar@kafaa.example", sent.get("Email"));
        assertEquals("0797654321", sent.get("mobile"));
        // The message dialog has to be closed first, since reach refuses any view that lies under
        // a dialog.
        closePop();

        reopenedProfileShowsContact("omar@kafaa.example", "0797654321");
    }

    @Test
    public void contactDetailsAreKeptForAnEmployeeWhoHadNone() {
        // the manager 2001 has personal data but no contact details on file
        signIn("2001", "2001", true);
        openMenu(2);
        View root = shown(MyProfile.class).getView();
        click(root.findViewById(R.id.loadPersonalInfoLayout));
        waitFor(() -> text(root, R.id.generalInfotxt).contains("Nationality: Lebanese"));
        // Before the update the contact text is empty, so the later check proves the new details
        // were stored, not kept from before.
        assertEquals("", text(root, R.id.contactInfotxt));
        // the section is open: its header's edit button is the one that shows
        View form = openProfilePopup(shown(MyProfile.class), R.id.editPersonalInfo3);
        type(form, R.id.emailtxt, "lina.khoury@kafaa.example");
        type(form, R.id.mobiletxt, "0795550001");
        assertEquals("Your contact details have been updated", messageAfterSubmitting(form));
        closePop();

        reopenedProfileShowsContact("lina.khoury@kafaa.example", "0795550001");
    }

    /** The profile opened again shows the new contact details in its personal section. */
    private void reopenedProfileShowsContact(String email, String mobile) {
        // The profile is opened anew, so the section reads what the server now holds rather than
        // what the form left on screen.
        View root = reopenProfile().getView();
        click(root.findViewById(R.id.loadPersonalInfoLayout));
        waitFor(() -> text(root, R.id.contactInfotxt).contains(email));
        assertTrue(text(root, R.id.contactInfotxt).contains(mobile));
    }

    @Test
    public void contactDetailsWithAWrongEmailAreNotSent() {
        MyProfile profile = openProfile();
        View form = openProfilePopup(profile, R.id.editPersonalInfo);
        // The text has no at sign, so the app's own email check refuses it before any request.
        type(form, R.id.emailtxt, "omar at kafaa");
        // The expected text is read from the app's resources, so the check follows the device
        // language.
        assertEquals(AppDriver.app().getString(R.string.invalidEmail), messageAfterSubmitting(form));
        // An empty list of received requests proves the refusal happened in the app, not on the
        // server.
        assertTrue(server.received("UpdatePersonalDataAPI").isEmpty());
    }

    @Test
    public void profilePhotoIsChangedFromAPickedFile() throws Exception {
        MyProfile profile = openProfile();
        File photo = deviceFile("me.jpg", "photo of Omar");
        // Tapping the picture opens the file chooser; pickFile then answers it with the device
        // file.
        click(profile.getView().findViewById(R.id.userImage));
        pickFile(profile.getView(), photo);
        assertEquals("Your picture has been changed", popMessage());
        String stored = last("UpdatePersonalDataAPI").get("Attachment");
        // Only the end is matched: the stored name ends with the picked file's name.
        assertTrue(stored, stored.endsWith("me.jpg"));
        // The stored bytes have to equal the device file's text, proving the file itself was
        // uploaded, not only its name.
        assertEquals("photo of Omar", new String(server.data().file(stored), StandardCharsets.UTF_8));
        // The server now records the stored name as employee 1001's picture.
        assertEquals(stored, server.data().picture("1001"));

        // at the next start the signed-in user's data names the new picture, which the profile loads
        closePop();
        // Finishing the home screen and launching the splash screen acts as a new start; it
        // settles on home without a sign-in, which needs the saved user data.
        driver.current.finish();
        driver.launch(SplashScreen.class);
        assertTrue(driver.settleOn(BaseActivityHome.class, 15000));
        // The saved user data is read the way the app stores it: JSON under the key info in
        // UserInfoPrefs.
        UserLogin login = new Gson().fromJson(AppDriver.app().getSharedPreferences("UserInfoPrefs", 0).getString("info", "{}"), UserLogin.class);
        // The picture field is kept encrypted; decrypted it is the attachments path followed by
        // the stored name.
        assertEquals("/DB/Attachments/" + stored, Encryption.decrypt(login.getEmpPicture()));
    }

    @Test
    public void addressChangeIsRequestedAndListed() {
        MyProfile profile = openProfile();
        View form = openProfileForm(profile, R.id.changeAddress, ChangeAddressMyProfile.class);
        // The country is chosen before the city, the order the form requires (see
        // cityBeforeCountryIsRefused).
        chooseFromField(form, R.id.countryLinearLayout, R.id.listview_countryaddress, "Jordan");
        chooseFromField(form, R.id.cityLinearLayout, R.id.listView_City_Address, "Irbid");
        type(form, R.id.editText_address, "University St. 4");
        type(form, R.id.phoneNumber, "027001122");
        type(form, R.id.zipCode, "21110");
        assertEquals("Your request has been sent", messageAfterSubmitting(form));
        Map<String, String> sent = last("ChangeAddressAPI");
        // The request carries the codes of the chosen country and city, not their labels.
        assertEquals("1", sent.get("country_code"));
        assertEquals("12", sent.get("city_code"));
        assertEquals("University St. 4", sent.get("detail_address"));

        View root = profileSectionAfterMessage(R.id.load_addresses);
        // The address section fills only after the server answers, so the new city is awaited
        // before the street is read.
        waitFor(() -> text(root, R.id.addressInfo).contains("Irbid"));
        assertTrue(text(root, R.id.addressInfo).contains("University St. 4"));
    }

    @Test
    public void cityBeforeCountryIsRefused() {
        MyProfile profile = openProfile();
        View form = openProfileForm(profile, R.id.changeAddress, ChangeAddressMyProfile.class);
        click(form.findViewById(R.id.cityLinearLayout));
        // The city field refuses to open its list without a country and shows this message
        // instead.
        assertEquals(AppDriver.app().getString(R.string.error_select_coutry), popMessage());
        // The cities list is never asked for, so the refusal happens before any request.
        assertTrue(server.received("getCountryCitiesAPI").isEmpty());
    }

    @Test
    public void bankChangeIsRequestedWithItsDocument() throws Exception {
        MyProfile profile = openProfile();
        File letter = deviceFile("bank-letter.pdf", "letter of Housing Bank");
        View form = bankFormWithHousingBankChosen(profile);
        // The branch list is reached only once a bank is chosen; leaving it out makes the submit
        // fail, as the next test shows.
        chooseFromField(form, R.id.bankbranchLinearLayout, R.id.newbankbranchListView, "Sweifieh");
        type(form, R.id.newAccontNumber, "0099887766");
        type(form, R.id.newIbanNumber, "JO15HBHO0000000000099887766");
        // The file is attached last, and attachFile waits until the form names it before the
        // submit.
        attachFile(form, R.id.uoloadImageLinearLayout, R.id.uoloadImageTxt, letter);
        assertEquals("Your request has been sent", messageAfterSubmitting(form));
        Map<String, String> sent = last("ChangeBankAPI");
        // Bank and branch go out as codes, not as the labels chosen above.
        assertEquals("2", sent.get("Bank"));
        assertEquals("201", sent.get("BankBranch"));
        // Support_documents names the uploaded file on the server, whose bytes have to be the
        // letter.
        assertEquals("letter of Housing Bank", new String(server.data().file(sent.get("Support_documents")), StandardCharsets.UTF_8));
        closePop();

        // The financial section of a newly opened profile already shows the new bank, branch and
        // account.
        View root = reopenProfile().getView();
        click(root.findViewById(R.id.load_financialdata));
        waitFor(() -> text(root, R.id.bankvalue).equals("Housing Bank"));
        assertEquals("Sweifieh", text(root, R.id.bank_branchvalue));
        assertEquals("0099887766", text(root, R.id.account_numbervalue));
    }

    @Test
    public void bankChangeWithoutABranchIsNotSent() {
        MyProfile profile = openProfile();
        View form = bankFormWithHousingBankChosen(profile);
        // Only the bank was chosen: no branch, account number or document, so the form asks for
        // all fields.
        assertEquals(AppDriver.app().getString(R.string.fillAllFields), messageAfterSubmitting(form));
        // The endpoint got nothing, so the check ran in the app.
        assertTrue(server.received("ChangeBankAPI").isEmpty());
    }

    @Test
    public void certificateIsAddedWithItsAttachment() throws Exception {
        MyProfile profile = openProfile();
        File scan = deviceFile("ielts.pdf", "IELTS result");
        View form = openProfileForm(profile, R.id.addCertificate, AddCertificate.class);
        // The certificate type is chosen first; the name is then picked from the list that follows
        // the type.
        chooseFromField(form, R.id.certificateLinearLayout, R.id.listview_certificate_type, "Language");
        chooseFromField(form, R.id.certificate_nameLinearLayout, R.id.listview_certificate_name, "IELTS");
        type(form, R.id.gradetxt, "7.5");
        attachFile(form, R.id.certificate_attch_LinearLayout, R.id.certificate_attach_Txt, scan);
        assertEquals("Your request has been sent", messageAfterSubmitting(form));
        Map<String, String> sent = last("CertificatesRequestAPI");
        // Type and name go out as codes; the grade goes out as typed.
        assertEquals("2", sent.get("CertificateType"));
        assertEquals("21", sent.get("CertificateName"));
        assertEquals("7.5", sent.get("grade"));

        View root = profileSectionAfterMessage(R.id.load_certificates);
        List<List<String>> certificates = rows(root, R.id.certificates_ListView);
        // The new certificate lists first, ahead of the one already on file.
        assertEquals("IELTS", certificates.get(0).get(1));
        assertEquals("CPA", certificates.get(1).get(1));
        // its attachment is the uploaded file
        ListView list = root.findViewById(R.id.certificates_ListView);
        // This time the attachment pop-up shows a single file with a download button, not a list
        // of files.
        click(row(list, 0).findViewById(R.id.attachmentContainer));
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(text(popup.findViewById(android.R.id.content), R.id.label).endsWith("ielts.pdf"));
        click(popup.findViewById(R.id.download));
        // The downloaded file has to hold the bytes uploaded above, so the certificate points to
        // that exact file.
        assertEquals("IELTS result", new String(Files.readAllBytes(downloaded("ielts.pdf").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void certificateWithoutItsFieldsIsNotSent() {
        emptyFormIsNotSent(R.id.addCertificate, AddCertificate.class, "CertificatesRequestAPI");
    }

    @Test
    public void educationIsAddedWithItsAttachment() throws Exception {
        MyProfile profile = openProfile();
        File diploma = deviceFile("master-diploma.pdf", "Master diploma");
        View form = openProfileForm(profile, R.id.addEducation, AddEducationMyProfile.class);
        // Months count from 0: 8 is sent as 09, and day 1 as 01, as checked below.
        setDate(form, R.id.startdateLinearLayout, "startdate", 2014, 8, 1);
        // Month 5 is June, so this date goes out as 30/06/2016.
        setDate(form, R.id.enddateLinearLayout, "expiredate", 2016, 5, 30);
        chooseSchoolMajorQualificationAndFaculty(form);
        chooseFromField(form, R.id.countryLinearLayout, R.id.listview_countryaddress, "Jordan");
        chooseFromField(form, R.id.cityLinearLayout, R.id.listView_City_Address, "Irbid");
        attachFile(form, R.id.certificate_attch_LinearLayout, R.id.certificate_attach_Txt, diploma);
        assertEquals("Your request has been sent", messageAfterSubmitting(form));
        Map<String, String> sent = last("EducationUpdateAPI");
        // Dates go out day first, with two-digit day and month.
        assertEquals("01/09/2014", sent.get("StartDate"));
        assertEquals("30/06/2016", sent.get("EndDate"));
        assertEquals("2", sent.get("school"));
        // The city goes out as a code, chosen after its country as in the address form.
        assertEquals("12", sent.get("CityCode"));

        View root = profileSectionAfterMessage(R.id.load_Eduction);
        // The row shows the years, then the qualification and major, then the school.
        assertEquals(List.of("2014 - 2016", "Master - Computer Science", "Yarmouk University"), rows(root, R.id.education_ListView).get(0));
    }

    @Test
    public void educationEndingBeforeItStartsIsNotSent() throws Exception {
        MyProfile profile = openProfile();
        File diploma = deviceFile("diploma.pdf", "diploma");
        View form = openProfileForm(profile, R.id.addEducation, AddEducationMyProfile.class);
        setDate(form, R.id.startdateLinearLayout, "startdate", 2016, 8, 1);
        // The end year lies two years before the start year.
        setDate(form, R.id.enddateLinearLayout, "expiredate", 2014, 5, 30);
        // Country and city are left unset here, yet the date message is the one expected.
        chooseSchoolMajorQualificationAndFaculty(form);
        attachFile(form, R.id.certificate_attch_LinearLayout, R.id.certificate_attach_Txt, diploma);
        // The same dateError message is used by the document form.
        assertEquals(AppDriver.app().getString(R.string.dateError), messageAfterSubmitting(form));
        assertTrue(server.received("EducationUpdateAPI").isEmpty());
    }

    @Test
    public void trainingCourseIsAddedWithItsAttachment() throws Exception {
        MyProfile profile = openProfile();
        File certificate = deviceFile("tax-course.pdf", "Tax law course");
        View form = openProfileForm(profile, R.id.addTraining, AddTraniningMyProfile.class);
        chooseFromField(form, R.id.coursetypeLinearLayout, R.id.listview_course_type, "Finance");
        // The course list is reached after a course type is chosen.
        chooseFromField(form, R.id.course_attendLinearLayout, R.id.listview_course_attend, "Tax law");
        chooseFromField(form, R.id.training_typeLinearLayout, R.id.listview_training_type, "Local");
        chooseFromField(form, R.id.agenda_typeLinearLayout, R.id.listview_agenda_type, "Technical");
        type(form, R.id.hoursTxt, "12");
        type(form, R.id.lecturerTxt, "Dr. Sami");
        attachFile(form, R.id.certificate_attch_LinearLayout, R.id.certificate_attach_Txt, certificate);
        assertEquals("Your request has been sent", messageAfterSubmitting(form));
        Map<String, String> sent = last("UpdateTrainingAPI");
        assertEquals("1", sent.get("CourseType"));
        // This code and the hours are both 12, so the row check below cannot tell them apart.
        assertEquals("12", sent.get("CourseAttended"));
        assertEquals("2", sent.get("TrainingType"));
        assertEquals("1", sent.get("AgendaType"));
        // Hours go out as typed.
        assertEquals("12", sent.get("hours"));

        View root = profileSectionAfterMessage(R.id.load_Training);
        List<String> first = rows(root, R.id.training_ListView).get(0);
        // The whole row is the failure message, so a failing run shows what the row held.
        assertTrue(first.toString(), first.contains("Tax law") && first.contains("12"));
    }

    @Test
    public void trainingWithoutACourseIsNotSent() {
        emptyFormIsNotSent(R.id.addTraining, AddTraniningMyProfile.class, "UpdateTrainingAPI");
    }

    @Test
    public void documentIsUploadedToMyFile() throws Exception {
        MyProfile profile = openProfile();
        File scan = deviceFile("driving-licence.pdf", "licence scan");
        View form = openProfileForm(profile, R.id.addAttachment, AddAttachment.class);
        // Month 0 is January, so the expiry goes out as 15/01/2031.
        fillDocumentForm(form, "Certificate", 2031, 0, 15, "DL-7781", "Driving licence", scan);
        assertEquals("Your request has been sent", messageAfterSubmitting(form));
        Map<String, String> sent = last("AttachmentRequestAPI");
        // The document type goes out as a code, not its label.
        assertEquals("2", sent.get("AttachmentType"));
        assertEquals("15/01/2031", sent.get("ExpiresOn"));
        // AttachedFile names the uploaded file, whose bytes have to be the scan.
        assertEquals("licence scan", new String(server.data().file(sent.get("AttachedFile")), StandardCharsets.UTF_8));

        View root = profileSectionAfterMessage(R.id.load_attachments);
        List<String> first = rows(root, R.id.attachment_ListView).get(0);
        assertEquals("Certificate", first.get(1));
        // The number shows after a space and a dash, as in the first test.
        assertEquals(" - DL-7781", first.get(2));
    }

    @Test
    public void documentExpiringBeforeItsDateIsNotSent() throws Exception {
        MyProfile profile = openProfile();
        File passport = deviceFile("passport-2.pdf", "passport");
        View form = openProfileForm(profile, R.id.addAttachment, AddAttachment.class);
        // the document's date is today: an expiry last year is before it
        fillDocumentForm(form, "Passport", java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1, 0, 15,
                "N998877", "New passport", passport);
        // An expiry before the document's date is refused with the same message as a reversed
        // education period.
        assertEquals(AppDriver.app().getString(R.string.dateError), messageAfterSubmitting(form));
        // Nothing reached the endpoint.
        assertTrue(server.received("AttachmentRequestAPI").isEmpty());
    }

    // ---- helpers ----

    /** Taps the profile's button that opens a form in the home screen; the form's view, once it shows. */
    private View openProfileForm(MyProfile profile, int buttonId, Class<? extends Fragment> formClass) {
        // The form replaces the profile in the home screen, so shown waits until the fragment is
        // there and has its view.
        click(profile.getView().findViewById(buttonId));
        // Only the form's view is returned; the tests reach its fields by id through it.
        return shown(formClass).getView();
    }

    /** Taps the profile's button that opens a form in the app's pop-up (tag "pop"); the form's view, once it shows. */
    private View openProfilePopup(MyProfile profile, int buttonId) {
        click(profile.getView().findViewById(buttonId));
        // Pop-up forms are support dialog fragments, found by their tag once they have a view.
        return supportDialog("pop").getView();
    }

    /** Opens the bank form, waits until it shows the current bank, and chooses Housing Bank as the new one. */
    private View bankFormWithHousingBankChosen(MyProfile profile) {
        View form = openProfilePopup(profile, R.id.editFinancialInfo);
        // The choice is made only after the form shows the bank on file, Arab Bank.
        waitFor(() -> text(form, R.id.newbanktxt).equals("Arab Bank"));
        chooseFromField(form, R.id.bankLinearLayout, R.id.newbankListView, "Housing Bank");
        return form;
    }

    /** Taps the form's drop-down field, then the row of its list that shows the label. */
    private void chooseFromField(View form, int fieldId, int listId, String label) {
        click(form.findViewById(fieldId));
        // The list opens under the field, and choose then taps the row that shows the label.
        choose(form, listId, label);
    }

    /** Taps the form's attachment field, picks the device file in the chooser, and waits until the form names the file. */
    private void attachFile(View form, int fieldId, int fileNameId, File file) {
        click(form.findViewById(fieldId));
        pickFile(form, file);
        // The chooser's answer reaches the form later, so the next step waits until the form shows
        // the file's name.
        waitFor(() -> text(form, fileNameId).equals(file.getName()));
    }

    /** Taps the form's submit button; the message that the app then shows. */
    private String messageAfterSubmitting(View form) {
        click(form.findViewById(R.id.submitButton));
        // popMessage gives the text of the message the app shows once the submit is answered or
        // refused.
        return popMessage();
    }

    /** Closes the message, then opens a section of the profile that shows again with its load button; the profile's view. */
    private View profileSectionAfterMessage(int loadButtonId) {
        // The message is closed first, since reach refuses any view that lies under a dialog.
        closePop();
        // Once the message is closed the profile shows again; its view is taken anew before the
        // load button is tapped.
        View root = shown(MyProfile.class).getView();
        click(root.findViewById(loadButtonId));
        return root;
    }

    /** Opens the profile's form and submits it empty: the message for missing fields shows and nothing is sent. */
    private void emptyFormIsNotSent(int buttonId, Class<? extends Fragment> formClass, String endpoint) {
        MyProfile profile = openProfile();
        View form = openProfileForm(profile, buttonId, formClass);
        // The expected text comes from the app's own messages, so the check follows the device
        // language.
        assertEquals(Messages.getStringMessage(AppDriver.app(), 2), messageAfterSubmitting(form));
        // No request proves the empty form was stopped in the app.
        assertTrue(server.received(endpoint).isEmpty());
    }

    /** In the education form: Yarmouk University, Computer Science, Master and the faculty of Science. */
    private void chooseSchoolMajorQualificationAndFaculty(View form) {
        // The four lists are filled in the order the form shows them.
        chooseFromField(form, R.id.schoolLinearLayout, R.id.listview_school, "Yarmouk University");
        chooseFromField(form, R.id.majorLinearLayout, R.id.listview_major, "Computer Science");
        chooseFromField(form, R.id.qualificationLinearLayout, R.id.listview_qualification, "Master");
        chooseFromField(form, R.id.facultyLinearLayout, R.id.listview_faculty, "Science");
    }

    /** Fills the document form: its type, expiry date (month from 0), number, details and file. */
    private void fillDocumentForm(View form, String type, int expiryYear, int expiryMonth, int expiryDay,
                                  String number, String details, File file) {
        chooseFromField(form, R.id.attachmentTypeLinearLayout, R.id.listview_attachmentTypes, type);
        // The expiry field opens a date picker that setDate fills; the month passed here still
        // counts from 0.
        setDate(form, R.id.expireLinearLayout, "expiredate", expiryYear, expiryMonth, expiryDay);
        type(form, R.id.doc_numTxt, number);
        type(form, R.id.editText_details, details);
        // The file goes last, and attachFile waits until the form names it.
        attachFile(form, R.id.attach_file_LinearLayout, R.id.attach_file_Txt, file);
    }
}
