package com.telvozo.pos.sales;

import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

/** A period of whole days chosen with two date pickers (today by default), and the button that shows it. */
public class JPeriodPicker extends JPanel {

    private final UtilDateModel modelStart = new UtilDateModel(new Date());
    private final UtilDateModel modelEnd = new UtilDateModel(new Date());

    public JPeriodPicker(Runnable onShow) {
        super(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel("Du"));
        add(picker(modelStart));
        add(new JLabel("au"));
        add(picker(modelEnd));
        JButton jShow = new JButton("Afficher");
        jShow.addActionListener(e -> onShow.run());
        add(jShow);
    }

    private static JDatePickerImpl picker(UtilDateModel model) {
        Properties p = new Properties();
        p.put("text.today", "Aujourd'hui");
        p.put("text.month", "Mois");
        p.put("text.year", "Année");
        // Marks today as selected, so both pickers start with a value and the default period is
        // today only.
        model.setSelected(true);
        return new JDatePickerImpl(new JDatePanelImpl(model, p), new DateLabelFormatter());
    }

    /** The first day at 00:00:00. */
    public Date getStart() {
        return day(modelStart.getValue(), 0);
    }

    /** The last day at 23:59:59. */
    public Date getEnd() {
        // One second before the next midnight. An end on the 12th gives the 13th at 00:00:00 minus
        // 1 s, so the 12th at 23:59:59. A month end rolls over to the 1st of the next month.
        return new Date(day(modelEnd.getValue(), 1).getTime() - 1000);
    }

    /** An emptied picker stands for today. */
    private static Date day(Date date, int plusDays) {
        Calendar c = Calendar.getInstance();
        c.setTime(date == null ? new Date() : date);
        // Time fields are cleared so the period starts and ends on day boundaries.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return c.getTime();
    }
}
