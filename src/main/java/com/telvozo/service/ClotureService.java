/*
 * Runs the automatic day, month and year closings of the till and builds the sales summaries that
 * go out by e-mail or feed a financial report. Each closing sums the tax lines from DataLogicSales
 * and stamps the current CaisseInfo with a close date, the maintenance user "0" and a zero closing
 * float. It then builds a CaisseZ from those totals, writes a journal event, and calls
 * closeCaisse, resetNumber and ArchivageService.archivRecursive with the period code "j", "m" or
 * "a". clotureCaisse and doClotureAutomatique use isFirstDay, isFirstMonth and isClotured on the
 * items data logic to decide whether yesterday or last month still needs closing, and
 * clotureCaisse reports start and end through property change events posted to the JavaFX thread.
 * getSynthesCaisseMap turns statistics into ordered label/value rows for the HTML mail, and
 * getFinancialReportInfo flattens payment, order-type and tax totals into a keyed map.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.components.ProgressBarCustomized;
import com.telvozo.controllers.RootAppController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.format.Formats;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankProductDiver;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxLineTicket;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TurnoverInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.HTMLBuilder;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.postgresql.db.PostgreService;
import com.brivevio.mailer.Email;
import com.brivevio.mailer.Mailer;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import fr.brivevio.dorreria.orders.export.ExportGeneratorHelper;
import fr.brivevio.dorreria.orders.export.ExportTurnoverExcel;
import fr.brivevio.dorreria.orders.export.IZDetail;
import fr.brivevio.dorreria.orders.export.ZDayDetail;
import fr.brivevio.dorreria.services.ZGlobalService;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

/**
 * Singleton reached through getInstance; every method works on the data logic objects and root app
 * captured by the first call.
 */
public class ClotureService {

    /**
     * Sales data access used for tax lines, turnover, the current till and the closing writes; the
     * constructor links it to the stats object.
     */
    private DataLogicSales dlSales;
    /**
     * Admin data access, used here only to find mail recipients by permission.
     */
    private DataLogicAdmin dlUser;
    /**
     * Stats data access for the period queries of the mail and report builders; it is the same
     * object the constructor hands to dlSales.
     */
    private DataLogicStats dlStats;
    /**
     * Root app that supplies the items data logic for period checks and archiving, plus the
     * navigation calls made after a forced close.
     */
    private JRootApp m_appview;
    /**
     * Set by closeCaisseAutomatiqueMonth to one month and one day before the run date.
     */
    private LocalDate date_purge;
    // Manage property change
    private PropertyChangeSupport support;

    /**
     * Listeners receive "start_cloture" and "end_cloture" from clotureCaisse, always on the JavaFX
     * thread, because those events are posted with Platform.runLater.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    /**
     * PropertyChangeSupport takes no action for a null listener or one that was never added.
     */
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        support.removePropertyChangeListener(pcl);
    }

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ClotureService m_instance = null;
    /**
     * Fetched from ZGlobalService.getInstance at the end of each clotureCaisse run.
     */
    private ZGlobalService mZGlobalService;
    /**
     * Set from PostgreService.getInstance only when online statistics are enabled; it is written
     * from both the executor task and the clotureCaisse thread.
     */
    private PostgreService mPostgreService = null;

    /**
     * Private, so instances come only from getInstance. It hands dlSales the root app's stats
     * object, so both data logic objects share the same one.
     */
    private ClotureService(DataLogicSales dlSales, JRootApp m_appview) {
        this.dlSales = dlSales;
        this.dlStats = m_appview.getM_dlStats();
        // The admin data logic comes from the app's bean lookup by class name and is cast, so a
        // bean of another type under that name fails with ClassCastException during construction.
        this.dlUser = (DataLogicAdmin) m_appview.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        this.m_appview = m_appview;
        this.dlSales.setDlStats(m_appview.getM_dlStats());
        support = new PropertyChangeSupport(this);
    }

    /**
     * Not synchronized. The first caller's arguments fix the instance, and later calls return it
     * unchanged whatever they pass.
     */
    public static ClotureService getInstance(DataLogicSales dlSales, JRootApp m_appview) {
        if (m_instance == null) {
            m_instance = new ClotureService(dlSales, m_appview);
        }
        return m_instance;
    }

    /**
     * Synchronized on the instance, like doClotureAutomatique, which calls it while already
     * holding the same reentrant lock. The steps before the try block (tax lines, till lookup,
     * turnover) let a BasicException propagate. Failures from the journal write onward are only
     * logged, so callers see no error for a failed close or archive.
     */
    public synchronized void closeCaisseAutomatiqueDay(boolean show_progress_bar) throws BasicException {

        System.out.println("+++++++++++++ close automoatically 3");
        // Sets the global period-closing flag; this method never clears it.
        AppLocal.CLOTURE_PERIODE = true;
        ProgressBarCustomized barCustomized;
        // When show_progress_bar is false, barCustomized, dialog and pb all stay null, and every
        // progress update below is skipped.
        if (show_progress_bar) {
            barCustomized = new ProgressBarCustomized("Cloture Journali\u00e8re", 2);
        } else {
            barCustomized = null;
        }
        //Creation d'un progress Bar
        JDialog dialog = barCustomized != null ? barCustomized.getDialogueProgressBar() : null;
        JProgressBar pb = barCustomized != null ? barCustomized.getPb() : null;
        if (pb != null) {
            pb.setValue(1);
            pb.setString("Calcule en cours ...");
        }
        double htAmount = 0.0;
        double taxAmount = 0.0;
        List<TaxeLine> allTaxes = new ArrayList<>();
        // HT and tax are summed over the lines returned by getTaxeByDate, so an empty list gives
        // 0.0 for both. The separate allTaxes list is what closeCaisse receives.
        List<TaxeLine> taxes = dlSales.getTaxeByDate();
        allTaxes.addAll(taxes);
        for (TaxeLine allTaxe : allTaxes) {
            htAmount += allTaxe.getHt();
            taxAmount += allTaxe.getTax();
        }
        double fondClose = 0.0;
        // The till is found through the global AppLocal.token. Turnover is taken from its open
        // date here, whereas the month and year closes call getCA with no date.
        CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
        double caNet = dlSales.getCA(caisse.getDateOpen());

        caisse.setDateClose(new Date());
        // The close is recorded under user id "0" with a fixed maintenance name, and the float at
        // close is forced to zero.
        caisse.setUser_close(new UserInfo("0", "User Maintenance", 1));
        caisse.setFondClose(fondClose);

        // CaisseZ copies the till id and the open and close dates; HT and tax come from the tax
        // lines, but TTC comes from the turnover query rather than from HT plus tax.
        CaisseZ caisseZ = new CaisseZ();
        caisseZ.setDateClose(caisse.getDateClose());
        caisseZ.setDateOpen(caisse.getDateOpen());
        caisseZ.setCaisse(caisse.getId());
        caisseZ.setUser_close_id("0");
        caisseZ.setUser_open_id("0");
        caisseZ.setHtAmount(htAmount);
        caisseZ.setTaxAmount(taxAmount);
        caisseZ.setTtcAmount(caNet);

        if (pb != null) {
            pb.setValue(10);
            pb.setString("Traitement de fond de caisse en cours ...");
        }

        try {
            // Journals the closing with the TTC amount converted to text; the event code, user and
            // reason are fixed values.
            Journal.writeToJET(new Event(170,
                    "Traitement de fond de caisse",
                    "0",//user_id
                    "fon de caisse",//motif 
                    new Date().getTime(),
                    "" + caisseZ.getTtcAmount()
            ));
            // End of period is yesterday at 00:00:00: the calendar moves back one day, then hours,
            // minutes and seconds are cleared through the Date setters. Run on day 15 at 07:30,
            // this gives day 14 at 00:00:00 in the default time zone.
            Date dateFinPeriode = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFinPeriode);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            dateFinPeriode = calendar.getTime();
            dateFinPeriode.setHours(0);
            dateFinPeriode.setMinutes(0);
            dateFinPeriode.setSeconds(0);
            if (pb != null) {
                pb.setValue(20);
                pb.setString("cloture de la caisse en cours ...");
            }

            // Closes with period code "j". resetNumber runs only if closeCaisse returns without
            // throwing; a throw skips it and the archive step and lands in the catch below.
            dlSales.closeCaisse(caisse, caisseZ, "j", allTaxes, "0", dateFinPeriode);
            dlSales.resetNumber();
            // Calendar.getTime returns a new Date, and the calendar still holds yesterday at the
            // current time, so clearing the time again rebuilds yesterday at 00:00:00 as a fresh
            // object for the archive step.
            dateFinPeriode = calendar.getTime();
            dateFinPeriode.setHours(0);
            dateFinPeriode.setMinutes(0);
            dateFinPeriode.setSeconds(0);

            if (pb != null) {
                pb.setValue(80);
                pb.setString("Archivage en cours ...");
            }

            // Archives recursively for the "j" period ending at that date, with user id "0" and
            // the items data logic from the root app.
            ArchivageService archivageUtils = new ArchivageService(dlSales, m_appview.getM_dlItems(), "0");
            archivageUtils.archivRecursive("j", dateFinPeriode);

            if (pb != null) {
                pb.setValue(80);
                pb.setString("Fin d'archivage ...");
            }

        } catch (Exception ex) {
            // Logged and swallowed, so the progress bar still reaches 100 and the dialog is
            // disposed.
            LogToFile.log("severe", null, ex);
        }
        if (pb != null) {
            pb.setValue(100);
        }
        if (dialog != null) {
            dialog.dispose();
        }

    }

    /**
     * Not synchronized, unlike the day close. It runs the same steps with code "m", also marks the
     * till as no longer open, and takes turnover from getCA with no date.
     */
    public void closeCaisseAutomatiqueMonth(boolean show_progress_bar) throws BasicException {

        System.out.println("+++++++ cloture mensuel");
        // Run on day 15, this gives day 15 of the previous month and then day 14. On the 31st,
        // when the previous month has 30 days, minusMonths clamps to the 30th and then gives the
        // 29th.
        date_purge = LocalDate.now();
        date_purge = date_purge.minusMonths(1);
        date_purge = date_purge.minusDays(1);

        ProgressBarCustomized barCustomized;
        if (show_progress_bar) {
            barCustomized = new ProgressBarCustomized("Cloture Mensuelle", 2);
        } else {
            barCustomized = null;
        }
        //Creation d'un progress Bar
        JDialog dialog = barCustomized != null ? barCustomized.getDialogueProgressBar() : null;
        JProgressBar pb = barCustomized != null ? barCustomized.getPb() : null;
        if (pb != null) {
            pb.setValue(1);
            pb.setString("Calcule en cours ...");
        }
        double htAmount = 0.0;
        double taxAmount = 0.0;
        List<TaxeLine> allTaxes = new ArrayList<>();
        List<TaxeLine> taxes = dlSales.getTaxeByDate();
        allTaxes.addAll(taxes);
        for (TaxeLine allTaxe : allTaxes) {
            htAmount += allTaxe.getHt();
            taxAmount += allTaxe.getTax();
        }
        double fondClose = 0.0;
        // Turnover is read before the till is fetched and does not use the till's open date.
        double caNet = dlSales.getCA();
        CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
        // Unlike the day close, the month close explicitly sets the till as not open.
        caisse.setOuverte(false);
        caisse.setDateClose(new Date());
        caisse.setUser_close(new UserInfo("0", "User Maintenance", 1));
        caisse.setFondClose(fondClose);
        CaisseZ caisseZ = new CaisseZ();
        caisseZ.setDateClose(caisse.getDateClose());
        caisseZ.setDateOpen(caisse.getDateOpen());
        caisseZ.setCaisse(caisse.getId());
        caisseZ.setUser_close_id("0");
        caisseZ.setUser_open_id("0");
        caisseZ.setHtAmount(htAmount);
        caisseZ.setTaxAmount(taxAmount);
        caisseZ.setTtcAmount(caNet);

        try {
            if (pb != null) {
                pb.setValue(10);
                pb.setString("Traitement de fond de caisse en cours ...");
            }
            Journal.writeToJET(new Event(170,
                    "Traitement de fond de caisse",
                    "0",//user_id
                    "fon de caisse",//motif 
                    new Date().getTime(),
                    "" + caisseZ.getTtcAmount()
            ));
            // End of period is the same instant one month earlier with the time kept: run on day
            // 15 at 07:30, it gives day 15 of the previous month at 07:30. Calendar clamps the day
            // when the earlier month is shorter.
            Date dateFinPeriode = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFinPeriode);
            calendar.add(Calendar.MONTH, -1);
            dateFinPeriode = calendar.getTime();

            if (pb != null) {
                pb.setValue(15);
                pb.setString("cloture de la caisse en cours ...");
            }

            // Closing and archiving with code "m" both receive this same dateFinPeriode object.
            dlSales.closeCaisse(caisse, caisseZ, "m", allTaxes, "0", dateFinPeriode);
            dlSales.resetNumber();

            if (pb != null) {
                pb.setValue(60);
                pb.setString("Archivage en cours ...");
            }
            System.out.println("++++++++++++++ dateFinPeriode archive : " + dateFinPeriode);
            ArchivageService archivageUtils = new ArchivageService(dlSales, m_appview.getM_dlItems(), "0");
            archivageUtils.archivRecursive("m", dateFinPeriode);
            if (pb != null) {
                pb.setValue(90);
                pb.setString("Fin d'archivage");
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }

        if (pb != null) {
            pb.setValue(100);
        }
        if (dialog != null) {
            dialog.dispose();
        }

    }

    /**
     * Always shows the progress dialog, since it takes no flag. Otherwise it follows the month
     * close with code "a" and a period end one year back at the same time of day.
     */
    public void closeCaisseAutomatiqueYear() throws BasicException {
        ProgressBarCustomized barCustomized;

        barCustomized = new ProgressBarCustomized("Clotures Annuelle", 2);

        //Creation d'un progress Bar
        JDialog dialog = barCustomized.getDialogueProgressBar();
        JProgressBar pb = barCustomized.getPb();
        pb.setValue(1);
        pb.setString("Calcule en cours ...");
        double htAmount = 0.0;
        double taxAmount = 0.0;
        List<TaxeLine> allTaxes = new ArrayList<>();
        List<TaxeLine> taxes = dlSales.getTaxeByDate();
        allTaxes.addAll(taxes);
        for (TaxeLine allTaxe : allTaxes) {
            htAmount += allTaxe.getHt();
            taxAmount += allTaxe.getTax();
        }
        double fondClose = 0.0;
        double caNet = dlSales.getCA();
        CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
        caisse.setOuverte(false);
        caisse.setDateClose(new Date());
        caisse.setUser_close(new UserInfo("0", "User Maintenance", 1));
        caisse.setFondClose(fondClose);
        CaisseZ caisseZ = new CaisseZ();
        caisseZ.setDateClose(caisse.getDateClose());
        caisseZ.setDateOpen(caisse.getDateOpen());
        caisseZ.setCaisse(caisse.getId());
        caisseZ.setUser_close_id("0");
        caisseZ.setUser_open_id("0");
        caisseZ.setHtAmount(htAmount);
        caisseZ.setTaxAmount(taxAmount);
        caisseZ.setTtcAmount(caNet);

        try {
            pb.setValue(10);
            pb.setString("Traitement de fond de caisse en cours ...");
            Journal.writeToJET(new Event(170,
                    "Traitement de fond de caisse",
                    "0",//user_id
                    "fon de caisse",//motif 
                    new Date().getTime(),
                    "" + caisseZ.getTtcAmount()
            ));
            
            Date dateFinPeriode = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFinPeriode);
            // Run at 07:30, this gives the same day and time one year earlier; Calendar turns a
            // February 29 start into February 28.
            calendar.add(Calendar.YEAR, -1);
            dateFinPeriode = calendar.getTime();

            pb.setValue(20);
            pb.setString("cloture de la caisse en cours ...");

            // Closing, numbering reset and archiving follow the same order as the other closes, so
            // a throw from closeCaisse skips the reset and the archive.
            dlSales.closeCaisse(caisse, caisseZ, "a", allTaxes, "0", dateFinPeriode);
            dlSales.resetNumber();

            pb.setValue(80);
            pb.setString("Archivage en cours ...");

            ArchivageService archivageUtils = new ArchivageService(dlSales, m_appview.getM_dlItems(), "0");
            archivageUtils.archivRecursive("a", dateFinPeriode);
            pb.setValue(80);
            pb.setString("Fin d'archivage ...");
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }

        pb.setValue(100);
        dialog.dispose();
    }

    /**
     * Send statistique by Email
     *
     * @param dateStart
     * @param dateEnd
     * @param title
     */
    public void sendStatistiqueEmail(Date dateStart, Date dateEnd, String title) {
        // Does nothing unless AppLocal.EMAIL_SYNTHESE is set. Every failure inside, from a query
        // to the send, is logged and swallowed, so callers never learn whether a mail went out.
        if (AppLocal.EMAIL_SYNTHESE) {
            try {
                List<PaymentLine> payments = dlStats.loadPaymentBetween(dateStart, dateEnd);
                Integer m_iSales = dlStats.getNbOrderBetween(dateStart, dateEnd);
                double caCanceled = dlStats.getCACanceledByCaisseId(dateStart, dateEnd);
                List<TaxeLine> taxes = dlStats.getTaxeByDateBetween(dateStart, dateEnd);
                List<UserCaisseInfo> users = dlSales.getCAbyUser(dateStart, dateEnd);
                // Hourly figures are the only per-unit series filled here, so the summary is built
                // with unit "h".
                List<HourInfo> salesByHour = dlStats.loadSatisticByHour(dateStart, dateEnd);
                List<TurnoverInfo> salesByUnit = new ArrayList<>();
                salesByUnit.clear();
                salesByUnit.addAll(salesByHour);
                String unit = "h";
                List<RankProductDiver> items_divers = dlStats.getRankItemDivers(dateStart, dateEnd);
                List<RankCategory> m_resultCategories = dlStats.getRankCategories(dateStart, dateEnd);
                // Each category gets its product ranking through one more stats query per
                // category, and getSynthesCaisseMap reads it back through getRankProducts.
                for (RankCategory m_resultCategorie : m_resultCategories) {
                    m_resultCategorie.setRankProducts(dlStats.getRankItems(dateStart, dateEnd, m_resultCategorie.getId()));
                }

                // pourcentage et somme
                Double totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage")
                        + dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
                // Discounts on whole orders add the "pourcentage" and "somme" types together;
                // discounts on ticket lines are read separately and shown as their own row.
                Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);

                double caBrut = 0.0;
                double tvas = 0.0;
                double caNet = 0.0;
                List<TaxeLine> allTaxes = new ArrayList<>();
                // A null tax list is treated as empty, which leaves the TVA total at 0.0.
                if (taxes != null) {
                    allTaxes.addAll(taxes);
                }

                for (TaxeLine allTaxe : allTaxes) {
                    caBrut += allTaxe.getHt();
                    tvas += allTaxe.getTax();
                }
                // Net turnover for both the mail and the export is the sum of the per-user totals,
                // not of the tax lines.
                for (UserCaisseInfo user : users) {
                    caNet += user.getTotal();
                }
                // Builds the ordered rows of the HTML body. The till is looked up again through
                // AppLocal.token, and getSynthesCaisseMap checks it for null before reading the
                // floats.
                LinkedHashMap<String, String> data = getSynthesCaisseMap(unit, salesByUnit, m_resultCategories, items_divers,
                        caNet, caCanceled, tvas, payments, allTaxes,
                        users, dlSales.getCaisse(AppLocal.token), MarqueNFC.fetchOrStore(dlSales), dateStart, dateEnd,
                        totalDiscount, totalDiscountOnLines);

                /// export Excel /// 
                ExportGeneratorHelper mEGH = new ExportGeneratorHelper(dateStart, dateEnd);
                // The export helper gets the same totals, taxes and payments as the mail, an empty
                // period label and a day-level detail source. It is marked as being for a closed
                // till before loadData runs.
                mEGH.setDlStats(dlStats);
                mEGH.setDlSales(dlSales);
                mEGH.setTotal(caNet);
                mEGH.setNbOrders(m_iSales);
                mEGH.setTaxes(allTaxes);
                mEGH.setPayments(payments);
                mEGH.setzPeriod("");
                mEGH.setMarqueNFC(MarqueNFC.fetchOrStore(dlSales));
                IZDetail zDetail = new ZDayDetail(dlSales, dlStats);
                mEGH.setzDetail(zDetail);
                mEGH.setIsForClosedCaisse(true);
                mEGH.loadData();
                ExportTurnoverExcel mExportTurnoverExcel = new ExportTurnoverExcel();
                mExportTurnoverExcel.setComponentParent(null);
                mExportTurnoverExcel.setShowDetailTurnover(true);
                // The workbook goes to a temporary directory, named from the title and the
                // formatted start date; the same fileName is reused as the attachment name.
                mExportTurnoverExcel.setTemporaryDirectoryOutput();
                String fileName = title + " (" + DateUtils.formatDate(dateStart) + ").xlsx";
                mExportTurnoverExcel.setFileName(fileName);
                // The check below treats a null result, "canceled", a missing path and a directory
                // alike: in each case the mail is sent without the attachment.
                String resultExportFile = mExportTurnoverExcel.export(mEGH);
                /// Send email /// 
                Email email = new Email();
                // Sender name and address are fixed values.
                email.setFromAddress("DorreRia", "no-reply@caisse-mailer.example");
                // Recipients are users holding permission "5" with a non-empty e-mail, all added
                // as TO. When none qualify, no mail is sent, although the export file has already
                // been written.
                List<User> receipts = dlUser.getUsersHavingPermission("5");
                for (User receipt : receipts) {
                    if (receipt != null && !receipt.getEmail().isEmpty()) {
                        email.addRecipient(receipt.getName(), receipt.getEmail(), Message.RecipientType.TO);
                    }
                }
                if (!email.getRecipients().isEmpty()) {
                    // Body heading and subject both carry the given title; the subject also adds
                    // the full start and end dates.
                    HTMLBuilder emailHtml = new HTMLBuilder("Rapport du Synth\u00e8se: " + title, data, null);
                    email.setTextHTML(emailHtml.toString());
                    email.setSubject("Rapport du Synth\u00e8se: " + title
                            + " de " + PrinterHelper.dateFormatterFull.format(dateStart)
                            + " \u00e0 " + PrinterHelper.dateFormatterFull.format(dateEnd));
                    if (resultExportFile != null && !resultExportFile.equals("canceled")
                            && new File(resultExportFile).exists() && !new File(resultExportFile).isDirectory()) {
                        DataSource sourceFile = new FileDataSource(resultExportFile);
                        email.addAttachment(fileName, sourceFile);
                    }
                    System.out.println("before send mail");
                    Mailer.sendMailParametred(email);
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Returns rows in insertion order for the HTML builder, and section headers carry an empty
     * value. A label met twice keeps its first position but takes the last value, so two
     * categories with the same name and turnover merge into one row.
     */
    public LinkedHashMap<String, String> getSynthesCaisseMap(String chiffePerUnit, List<TurnoverInfo> salesByUnit,
            List<RankCategory> categories, List<RankProductDiver> items_divers, double caNet, double caCanceld, double tvas,
            List<PaymentLine> payments, List<TaxeLine> taxes,
            List<UserCaisseInfo> users, CaisseInfo caisse,
            MarqueNFC marqueNF, Date dateStart, Date dateEnd,
            Double discountOrders, Double discountOnLines) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Journal de synth\u00e8se", "");
        data.put(" P\u00e9riode de " + PrinterHelper.dateFormatterFull.format(dateStart), "");
        data.put(" \u00e0 " + PrinterHelper.dateFormatterFull.format(dateEnd), "");
        data.put("Chiffre d'affaire par mode de paiement", "");
        for (PaymentLine paymentLine : payments) {
            // Credit notes ("Avoir") are split by sign: a positive value goes to the cashed-in
            // row, and zero or a negative value to the paid-out row. Every other payment type is
            // listed under its own name.
            if (!paymentLine.getM_PaymentType().equals("Avoir")) {
                data.put(paymentLine.getM_PaymentType(), Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
            } else {
                if (paymentLine.getM_PaymentValue() > 0) {
                    data.put("Avoir Encaiss\u00e9", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
                } else {
                    data.put("Avoir D\u00e9caiss\u00e9", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
                }
            }
        }
        for (RankCategory categorie : categories) {
            // The category header puts name and turnover in the key itself; each product row is
            // keyed by quantity times name, with its turnover as value.
            data.put(categorie.getName() + " : " + categorie.getTurnover(), "");
            for (RankProduct rankProduct : categorie.getRankProducts()) {
                data.put(rankProduct.getQuantity() + " * " + rankProduct.getName(), rankProduct.getTurnover());
            }
        }
        // Miscellaneous items get a header with their summed turnover, for example 3.00 and 4.50
        // give 7.50 before printPrice formats it, then one row each. A null or empty list adds
        // nothing.
        if (items_divers != null && items_divers.size() > 0) {
            double divers_turnover = 0d;
            for (RankProductDiver items_diver : items_divers) {
                divers_turnover += items_diver.getTurnover();
            }
            data.put("Produits Divers : " + AppVarUtils.printPrice(divers_turnover), "");
            for (RankProductDiver items_diver : items_divers) {
                data.put(AppVarUtils.printMultiply(items_diver.getQuantity()) + " * " + items_diver.getName(), AppVarUtils.printPrice(items_diver.getTurnover()));
            }
        }
        data.put("Chiffre d'affaire par employ\u00e9", "");
        for (UserCaisseInfo user : users) {
            data.put(user.getName(), user.printTotal());
        }
        // The unit label maps "h" to heure and "j" to jour; any other code gives mois.
        data.put(" Chiffre d'affaire par " + (chiffePerUnit.equals("h") ? "heure"
                : (chiffePerUnit.equals("j") ? "jour" : "mois")) + "  ", "");
        for (TurnoverInfo entry : salesByUnit) {
            Integer key = entry.getIndex();
            Double value = entry.getturnover();
            // With "h", index 14 gives "14h". With "j", index 5 gives "Le 5 " plus the name of
            // dateStart's month, using getMonth()+1 because Date months start at 0. Otherwise the
            // index itself is passed to getNameOfMonth.
            String numberUnit = chiffePerUnit.equals("h") ? (key + "h") : (chiffePerUnit.equals("j")
                    ? ("Le " + key + " " + DateUtils.getNameOfMonth((dateStart.getMonth() + 1))) : (DateUtils.getNameOfMonth(key)));
            data.put(numberUnit, Formats.CURRENCY.formatValue(value));
        }
        data.put(" TVA ", "");
        // The total row shows the passed tvas, followed by one row per tax name with that tax
        // amount.
        data.put("TVA \u00e0 reverser ", Formats.CURRENCY.formatValue(tvas));
        for (TaxeLine taxe : taxes) {
            data.put("TVA " + taxe.getName(), Formats.CURRENCY.formatValue(taxe.getTax()));
        }
        data.put(" R\u00e9duction et promotions ", "");
        data.put("R\u00e9ductions sur les commandes ", Formats.CURRENCY.formatValue(discountOrders));
        data.put("R\u00e9ductions sur les articles ", Formats.CURRENCY.formatValue(discountOnLines));

        data.put(" R\u00e9sum\u00e9 ", "");
        data.put("Chiffre d'affaire total  ", Formats.CURRENCY.formatValue(caNet));
        data.put("Chiffre d'affaire Annul\u00e9 ", Formats.CURRENCY.formatValue(caCanceld));

        // The opening float is shown only when positive. The closing float is shown only when
        // positive and the open date precedes the close date. A null till skips both.
        if (caisse != null && caisse.getFondCaisse() > 0) {
            data.put("Fond de caisse \u00e0 l'ouverture ", Formats.CURRENCY.formatValue(caisse.getFondCaisse()));
        }
        if (caisse != null && caisse.getFondClose() > 0) {
            if (caisse.getDateOpen().before(caisse.getDateClose())) {
                data.put("Fond de caisse \u00e0 la fermeture ", Formats.CURRENCY.formatValue(caisse.getFondClose()));
            }
        }
        return data;
    }

    /**
     * Shares the instance lock with closeCaisseAutomatiqueDay. It compares against yesterday (now
     * minus one day): when this is not the first day and yesterday has no "j" close, it runs the
     * day close with a progress bar and then leaves the till view. Any exception is logged, and
     * the app then stays where it is.
     */
    public synchronized void doClotureAutomatique(Date now, boolean borne) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.add(Calendar.DATE, -1);
        if (!m_appview.getM_dlItems().isFirstDay()
                && !m_appview.getM_dlItems().isClotured("j", cal.getTime())) {
            try {
                System.out.println("+++++++++++++ close automoatically 2");
                closeCaisseAutomatiqueDay(true);

                // The single-thread executor only posts a task to the JavaFX thread, so the online
                // statistics send runs there after the close has returned; a new executor is made
                // on each call.
                ExecutorService exec = Executors.newSingleThreadExecutor();
                exec.execute(() -> {
                    Platform.runLater(() -> {
                        try {
                            if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                                mPostgreService = PostgreService.getInstance();
                                mPostgreService.SendDataToPostgree();
                            }
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    });

                });
                cal.setTime(now);
                // With borne set, the root app runs checkbeforeshowborne; otherwise it closes the
                // till view.
                if (borne == true) {
                    m_appview.checkbeforeshowborne();
                } else {
                    m_appview.closeAppView(); // on quitte la caisse
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Returns true as soon as DateUtils.isAfterHour accepts today and hour. Otherwise it returns
     * true only when more than 30 whole hours have passed since the last "j" grand total. With no
     * grand total yet, or on a BasicException, it returns false.
     */
    public boolean isAfterHour(Date today, int hour) {
        if (DateUtils.isAfterHour(today, hour)) {
            return true;
        }
        try {
            GrandTotalPeriode lastGrandTotalPeriode = m_appview.getM_dlItems().getLastGrandTotalPeriode("j");
            if (lastGrandTotalPeriode == null) {
                return false;
            }
            long diff = today.getTime() - lastGrandTotalPeriode.getTimestampGDH().getTime();
            // TimeUnit.convert truncates, so 30 h 59 min counts as 30 and gives false, while 31 h
            // gives true.
            long HoursDiff = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
            /// if more than 30 hours//
            if (HoursDiff <= 30) {
                return false;
            }
            return true;
        } catch (BasicException ex) {
            Logger.getLogger(RootAppController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Runs on a new thread, so the caller returns at once. It closes yesterday when needed, then
     * last month, then syncs online statistics and updates the global Z, bracketing the work with
     * the START_CLOTURE flag and the "start_cloture"/"end_cloture" events.
     */
    public void clotureCaisse(boolean borne) {
        final Calendar cal = Calendar.getInstance();
        Date today = new Date();
        cal.setTime(today);
        cal.add(Calendar.DATE, -1);
        new Thread(new Runnable() {
            @Override
            public void run() {

                System.out.println("+++++++++++++ cal.getTime() : " + cal.getTime());
                System.out.println("++++++ m_appview.getM_dlItems().isFirstDay() : " + m_appview.getM_dlItems().isFirstDay());
                if (!m_appview.getM_dlItems().isFirstDay()
                        && !m_appview.getM_dlItems().isClotured("j", cal.getTime()) && isAfterHour(today, 6)) {

                    AppLocal.START_CLOTURE = true;
                    Platform.runLater(() -> {
                        // PropertyChangeSupport fires even with null old and new values, because
                        // it suppresses only equal non-null pairs, so listeners do receive this
                        // event.
                        support.firePropertyChange("start_cloture", null, null);
                    });
                    try {
                        System.out.println("++++++++++++++++ cloture day");
                        closeCaisseAutomatiqueDay(false);
                    } catch (Exception ex) {
                        LogToFile.log("severe", null, ex);
                    }
                }
                cal.setTime(today);
                // The same calendar is reset to today and moved back one month, so the month check
                // uses today's date in the previous month.
                cal.add(Calendar.MONTH, -1);
                if (!m_appview.getM_dlItems().isFirstMonth()
                        && !m_appview.getM_dlItems().isClotured("m", cal.getTime())
                        && isAfterHour(today, 6)) {
                    try {
                        // The start event fires at most once per run: if the day close already set
                        // START_CLOTURE, the month close does not fire it again.
                        if (AppLocal.START_CLOTURE == false) {
                            AppLocal.START_CLOTURE = true;
                            Platform.runLater(() -> {
                                support.firePropertyChange("start_cloture", null, null);
                            });
                        }

                        closeCaisseAutomatiqueMonth(false);
                        // Only in the non-borne mode does a monthly close flag a backup as
                        // recommended.
                        if (borne == false) {
                            AppLocal.isBackupRecomended = true;
                        }

                    } catch (Exception ex) {
                        LogToFile.log("severe", null, ex);
                    }
                }
                // Runs whether or not any close happened; besides sending data, it starts the
                // order synchronization timer.
                if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                    mPostgreService = PostgreService.getInstance();
                    mPostgreService.SendDataToPostgree();
                    mPostgreService.doSynchronizeOrderDataTimer();
                }
                // ZG
                mZGlobalService = ZGlobalService.getInstance();
                mZGlobalService.addToZGlobal("borne");
                // The flag is cleared before the end event is posted, so a listener reading
                // START_CLOTURE on that event sees false.
                AppLocal.START_CLOTURE = false;
                Platform.runLater(() -> {
                    support.firePropertyChange("end_cloture", null, null);
                });

            }
        }).start();
    }

    /**
     * *
     * getFinancialReportInfo export all data necessaries to edit pdf rapport
     *
     * @param dateStart
     * @param dateEnd
     * @return
     * @throws BasicException
     */
    public HashMap<String, Object> getFinancialReportInfo(Date dateStart, Date dateEnd) throws BasicException {

        // Returns a flat map of Double and Integer values under fixed keys; any total not found by
        // the queries stays at 0.
        HashMap<String, Object> map_infos = new HashMap<>();

        Integer m_iSales = 0;
        Double allProduct = 0d;
        Double nbproduct = 0d;
        Double nbProductDiver = 0d;
        Double caCanceled = 0d;
        Double total_cash = 0d;
        Double total_cb = 0d;
        Double total_avoir_decaisse = 0d;
        Double total_avoir_encaisse = 0d;
        Double total_tr = 0d;
        Double total_debit = 0d;
        Double total_cashdro = 0d;
        Double total_cashglory = 0d;
        Double total_cheque = 0d;
        Double total_loyalty_card = 0d;
        Double total_credit_employe = 0d;
        Double total_virment = 0d;

        Double tva_5_5_ht = 0d;
        Double tva_10_ht = 0d;
        Double tva_20_ht = 0d;

        Double total_at_spot = 0d;
        Double total_take_away = 0d;
        Double total_delivery = 0d;

        Double total_uber = 0d;
        Double total_delivero = 0d;
        Double total_just_eat = 0d;

        Double tva_0_ht = 0d;

        Double total_drive = 0d;

        Double tva_7_7_ht = 0d;
        Double tva_2_5_ht = 0d;
        Double tva_2_1_ht = 0d;
        Double tva_8_5_ht = 0d;
        Double total_smood = 0d;
        Double total_twint = 0d;
        Double total_cheque_total = 0d;
        Double tva_6_ht = 0d;
        Double tva_12_ht = 0d;
        Double tva_21_ht = 0d;
        int number_orders_platform = 0;

        int year = dateStart.getYear() + 1900;
        int month = dateStart.getMonth() + 1;
        System.out.println("++++++++++++ dateStart : " + dateStart);
        System.out.println("++++++++++++ dateEnd : " + dateEnd);
        // All queries use the XDay variants over the same start and end dates.
        List<PaymentLine> payments = dlStats.loadPaymentXDay(dateStart, dateEnd);
        m_iSales = dlStats.getNbOrderXDay(dateStart, dateEnd);
        caCanceled = dlStats.getCACanceledXDay(dateStart, dateEnd);
        nbproduct = dlStats.getNbProduitXDay(dateStart, dateEnd);
        nbProductDiver = dlStats.getNbProduitDiversXDay(dateStart, dateEnd);
        List<TaxLineTicket> taxes = dlStats.getTaxeXDayTicket(dateStart, dateEnd);
        Double totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage")
                + dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
        Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
        double turnover_platform = dlStats.getTurnoverPlatformXDay(dateStart, dateEnd);

        // Turnover for one named platform is read separately from the all-platform figure above.
        double total_orders_deliveroo = dlStats.getTurnoverPlatformXDay(dateStart, dateEnd, "Deliveroo");
        int nb_cb = 0, nb_tr = 0;
        // Order-type totals are assigned, not added: a label listed twice keeps its last value,
        // and labels matched by no case are dropped. A null list leaves every total at 0.
        List<RankTypeOrder> dataTypeOrders = dlStats.loadSatisticOrderByType(dateStart, dateEnd);
        if (dataTypeOrders != null) {
            for (RankTypeOrder typeOrder : dataTypeOrders) {
                switch (typeOrder.getName()) {
                    case "Sur Place":
                        total_at_spot = typeOrder.getCa();
                        break;
                    case "A Emporter":
                        total_take_away = typeOrder.getCa();
                        break;
                    case "En Livraison":
                        total_delivery = typeOrder.getCa();
                        break;
                    case "Uber Eats":
                        total_uber = typeOrder.getCa();
                        break;
                    case "Delivero":
                        total_delivero = typeOrder.getCa();
                        break;
                    case "Just Eat":
                        total_just_eat = typeOrder.getCa();
                        break;
                    case "Drive":
                         total_drive = typeOrder.getCa();
                        break;
                    case "Smood":
                        total_smood = typeOrder.getCa();
                        break;
                }
            }
        }
        // Payment totals are assigned per type in the same way. Card and meal-voucher rows also
        // supply their counts, and the "Virement" count becomes NUMBER_ORDERS_PLATFORM. Credit
        // notes split by sign as in the mail summary, with zero going to the paid-out total.
        if (payments != null) {
            for (PaymentLine payment : payments) {
                switch (payment.getM_PaymentType()) {
                    case "Espece":
                        total_cash = payment.getM_PaymentValue();
                        break;
                    case "Debit":
                        total_debit = payment.getM_PaymentValue();
                        break;
                    case "Cashdro":
                        total_cashdro = payment.getM_PaymentValue();
                        break;
                    case "cashGlory":
                        total_cashglory = payment.getM_PaymentValue();
                        break;
                    case "Ticket Resto":
                        total_tr = payment.getM_PaymentValue();
                        nb_tr = payment.getNombre();
                        break;
                    case "Avoir":
                        if (payment.getM_PaymentValue() > 0) {
                            total_avoir_encaisse = payment.getM_PaymentValue();
                        } else {
                            total_avoir_decaisse = payment.getM_PaymentValue();
                        }
                        break;
                    case "cheque":
                        total_cheque = payment.getM_PaymentValue();
                        break;
                    case "CB":
                        total_cb = payment.getM_PaymentValue();
                        nb_cb = payment.getNombre();

                        break;
                    case "Cr\u00e9dit Employ\u00e9":
                        total_credit_employe = payment.getM_PaymentValue();
                        break;
                    case "Carte Fid\u00e9lit\u00e9":
                        total_loyalty_card = payment.getM_PaymentValue();
                        break;
                    case "Virement":
                        total_virment = payment.getM_PaymentValue();
                        number_orders_platform = payment.getNombre();
                        break;
                    case "Twint":
                        total_twint = payment.getM_PaymentValue();
                        break;
                    case "Ch\u00e8que vacances":
                        total_cheque_total = payment.getM_PaymentValue();
                        break;
                }
            }
        }
        // The product count adds regular and miscellaneous items; for example, 42 and 3 give 45.
        allProduct = nbproduct + nbProductDiver;
        //taxes
        double TVA_5_5 = 0.055;
        double TVA_10 = 0.1;
        double TVA_20 = 0.2;
        double TVA_0 = 0.0d;
        double TVA_7_7 = 0.077d;
        double TVA_2_5 = 0.025d;
        double TVA_2_1 = 0.021d;
        double TVA_8_5 = 0.085d;
        double TVA_6 = 0.06d;
        double TVA_12 = 0.12d;
        double TVA_21 = 0.21d;
        // Each ticket tax line's HT is added to the bucket whose rate constant equals its rate
        // exactly as a double, for example rate 0.1 adds to TVA_10_HT. A rate matching no constant
        // is not reported, and null lines are skipped.
        for (TaxLineTicket taxe : taxes) {
            if (taxe != null) {
                if (taxe.getRate() == TVA_5_5) {
                    tva_5_5_ht += taxe.getSumHT();
                }
                if (taxe.getRate() == TVA_10) {
                    tva_10_ht += taxe.getSumHT();
                }
                if (taxe.getRate() == TVA_20) {
                    tva_20_ht += taxe.getSumHT();
                }
                if (taxe.getRate() == TVA_0) {
                    tva_0_ht += taxe.getSumHT();
                }
                if (taxe.getRate() == TVA_7_7) {
                    tva_7_7_ht += taxe.getSumHT();
                }
                if (taxe.getRate() == TVA_2_5) {
                    tva_2_5_ht += taxe.getSumHT();
                }
                if (taxe.getRate() == TVA_2_1) {
                    tva_2_1_ht += taxe.getSumHT();
                }
                if (taxe.getRate() == TVA_8_5) {
                    tva_8_5_ht += taxe.getSumHT();
                }
                if (taxe.getRate() == TVA_6) {
                    tva_6_ht += taxe.getSumHT();
                }
                if (taxe.getRate() == TVA_12) {
                    tva_12_ht += taxe.getSumHT();
                }
                if (taxe.getRate() == TVA_21) {
                    tva_21_ht += taxe.getSumHT();
                }
            }
        }

        // NUMBER_CB and NUMBER_TR hold the counts taken from the card and meal-voucher payment
        // rows, next to their totals.
        map_infos.put("NUMBER_ORDERS", m_iSales);
        //paiement
        map_infos.put("CASH_TOTAL", total_cash);
        map_infos.put("CB_TOTAL", total_cb);
        map_infos.put("TR_TOTAL", total_tr);
        map_infos.put("DEBIT_TOTAL", total_debit);
        map_infos.put("CREDIT_EMPLOYEE_TOTAL", total_credit_employe);
        map_infos.put("LOYALTY_CARD", total_loyalty_card);
        map_infos.put("CASHDRO_TOTAL", total_cashdro);
        map_infos.put("CACH_GLORY_TOTAL", total_cashglory);
        map_infos.put("VIRMENT_TOTAL", total_virment);
        map_infos.put("CHEQUE_TOTAL", total_cheque);
        map_infos.put("AVOIR_TOTAL_DECAISSE", total_avoir_decaisse);
        map_infos.put("AVOIR_TOTAL_ENCAISSE", total_avoir_encaisse);
        //taxes
        map_infos.put("TVA_5_5_HT", tva_5_5_ht);
        map_infos.put("TVA_10_HT", tva_10_ht);
        map_infos.put("TVA_20_HT", tva_20_ht);
        map_infos.put("NUMBER_PRODUCTS_SOLD", allProduct);
        map_infos.put("TURNOVER_CANCELED", caCanceled);
        map_infos.put("TOTAL_ORDERS_AT_SPOT", total_at_spot);
        map_infos.put("TOTAL_ORDERS_TAKE_AWAY", total_take_away);
        map_infos.put("TOTAL_ORDERS_DELIVERY", total_delivery);
        map_infos.put("TOTAL_ORDERS_UBER", total_uber);
        map_infos.put("TOTAL_ORDERS_DELIVERO", total_delivero);
        map_infos.put("NUMBER_CB", nb_cb);
        map_infos.put("NUMBER_TR", nb_tr);
        map_infos.put("TOTAL_DISCOUNT", totalDiscount);
        map_infos.put("TOTAL_DISCOUNT_LINES", totalDiscountOnLines);
        map_infos.put("TOTAL_ORDERS_JUST_EAT", total_just_eat);

        map_infos.put("TVA_0_HT", tva_0_ht);
        map_infos.put("TOTAL_ORDERS_DRIVE",total_drive);
        
        map_infos.put("TVA_7_7_HT", tva_7_7_ht);
        map_infos.put("TVA_2_5_HT", tva_2_5_ht);
        map_infos.put("TVA_2_1_HT", tva_2_1_ht);
        map_infos.put("TVA_8_5_HT", tva_8_5_ht);

        map_infos.put("TWINT_TOTAL", total_twint);
        map_infos.put("TOTAL_ORDERS_SMOOD", total_smood);
        
        map_infos.put("CHEQUE_VACANCES_TOTAL", total_cheque_total);
        map_infos.put("TURNOVER_PLATFORM", turnover_platform);
        map_infos.put("NUMBER_ORDERS_PLATFORM", number_orders_platform);
        map_infos.put("TOTAL_ORDERS_DELIVEROO", total_orders_deliveroo);

        map_infos.put("TVA_6_HT", tva_6_ht);
        map_infos.put("TVA_12_HT", tva_12_ht);
        map_infos.put("TVA_21_HT", tva_21_ht);
       
        System.out.println("+++++++++++++++++++++++++++++++++++++++++number_orders_platform"+number_orders_platform);
        return map_infos;
    }

    /**
     * For every daily grand total period, counts the "Virement" payments of that day and stores
     * the count on the period through updateGTP.
     */
    public void updateNumberPlatform() throws BasicException, ParseException {
        System.out.println("++++++++ updateNumberPlatform :");
        List<GrandTotalPeriode> gtp = AppLocal.dlItems.loadGrandTotalPeriod("j");
        for (GrandTotalPeriode grandTotalPeriode : gtp) {
            Date dateEnd = new Date();
            // The period id is parsed with SDF_YYYYMMDD, and DateUtils.setDateHours then adjusts
            // dateStart and dateEnd, where dateEnd starts as the current time.
            Date dateStart = DateUtils.SDF_YYYYMMDD.parse(grandTotalPeriode.getId());
            DateUtils.setDateHours(dateStart, dateEnd);
            PaymentLine payment = dlStats.loadPaymentXDay(dateStart, dateEnd, "Virement");
            System.out.println("payment " + payment);
            // When no "Virement" payment is found, the stored count is 0.
            int number_order_platform = payment != null ? payment.getNombre() : 0;
            System.out.println("number_order_platform : " + number_order_platform);
            System.out.println("grandTotalPeriode.getId() : " + grandTotalPeriode.getId());
            dlSales.updateGTP(number_order_platform, grandTotalPeriode.getId());
        }
    }

}
