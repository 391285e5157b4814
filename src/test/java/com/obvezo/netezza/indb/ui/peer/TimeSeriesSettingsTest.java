/*
 * Checks the time-series builder's range and forecast inputs. The @Before step sets the date and
 * time formats through system properties before the dialog is built, then turns on the range and
 * advanced settings by choosing "SP". Each test types into a field and reads the format label
 * beside it, the companion "Parsed..." field that holds the parsed value, and the message label
 * and foreground colour that flag text that does not parse.
 */
package com.obvezo.netezza.indb.ui.peer;

import static com.obvezo.netezza.indb.ui.peer.BuilderDialogTest.choose;
import static com.obvezo.netezza.indb.ui.peer.BuilderDialogTest.type;
import static org.junit.Assert.assertEquals;

import com.obvezo.netezza.indb.HostTest;
import com.obvezo.standin.PlainControl;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

public class TimeSeriesSettingsTest extends HostTest {
  private static final String P = "timeseriesbuilder.";
  /**
   * Date, time, forecast and fields-table checks all give this same message.
   */
  private static final String DATE_WARNING = "(The value does not match the date/time format.)";
  private SwingFeatureUI ui;

  @Before
  public void dialog() throws Exception {
    // The labels show the Format values as they stand, and the Pattern values are set apart from
    // them; the time pattern uses mm where the shown format has MM.
    System.setProperty("netezza.dateFormat", "DD/MM/YYYY");
    System.setProperty("netezza.datePattern", "dd/MM/yyyy");
    System.setProperty("netezza.timeFormat", "HH:MM");
    System.setProperty("netezza.timePattern", "HH:mm");
    ui = host.builder("timeseries", example("timeseries-fields.xml"));
    choose(ui, P + "timeRange", "SP");
    choose(ui, P + "advancedSet", "SP");
  }

  private String label(String id) {
    return ((JLabel) ui.getPropertyControl(P + id).getUIComponent()).getText();
  }

  private JTextField field(String id) {
    return (JTextField) ((PlainControl) ui.getPropertyControl(P + id)).getComponent();
  }

  @Test
  public void fromAndToFollowTheTimeFieldAsTheDialogOpensAndAreParsed() {
    assertEquals("DD/MM/YYYY", label("LabelForFrom"));
    assertEquals("DD/MM/YYYY", label("LabelForUseforecast"));
    type(ui, P + "from", "31/12/2025");
    // Text in the wrong order fails to parse: the field turns red, the warning shows, and the raw
    // text is copied to the parsed field unchanged.
    type(ui, P + "to", "2025-31-12");
    assertEquals("2025-12-31", field("ParsedForFrom").getText());
    // A value that parses clears its message to an empty string.
    assertEquals("", label("MessageForFrom"));
    assertEquals(Color.red, field("to").getForeground());
    assertEquals(DATE_WARNING, label("MessageForTo"));
    assertEquals("2025-31-12", field("ParsedForTo").getText());
  }

  @Test
  public void eachStorageHasItsFormatAndCheck() {
    choose(ui, P + "TimeField", "Stamp");
    // A timestamp field puts both formats in one label, and its parsed value gains ":00" seconds.
    assertEquals("DD/MM/YYYY HH:MM", label("LabelForTo"));
    type(ui, P + "from", "31/12/2025 14:05");
    assertEquals("2025-12-31 14:05:00", field("ParsedForFrom").getText());

    choose(ui, P + "TimeField", "Clock");
    assertEquals("HH:MM", label("LabelForFrom"));
    // A time-only field parses to hours and minutes plus ":00" seconds; an hour of 25 or a minute
    // of 99 gives the date warning.
    type(ui, P + "from", "14:05");
    assertEquals("14:05:00", field("ParsedForFrom").getText());
    type(ui, P + "from", "25:99");
    assertEquals(DATE_WARNING, label("MessageForFrom"));

    choose(ui, P + "TimeField", "Period");
    // A period field takes only whole numbers; "1.5" gets its own message and the field turns red.
    assertEquals("Integer time points", label("LabelForFrom"));
    type(ui, P + "from", "12");
    assertEquals("12", field("ParsedForFrom").getText());
    type(ui, P + "to", "1.5");
    assertEquals("(The value must be a whole number.)", label("MessageForTo"));
    assertEquals(Color.red, field("to").getForeground());
  }

  @Test
  public void theForecastAndTheFieldsTableAreCheckedTheSameWay() {
    choose(ui, P + "TimeField", "Day");
    choose(ui, P + "useforecastMethod", "forecasthorizon");
    // The forecast text follows the Day field's date format and is parsed the same way as the from
    // and to values.
    type(ui, P + "useforecastMethodText", "01/02/2026");
    assertEquals("2026-02-01", field("ParsedForecast").getText());
    type(ui, P + "useforecastMethodText", "Feb 2026");
    assertEquals(DATE_WARNING, label("MessageForUseforecast"));

    choose(ui, P + "useforecastMethod", "fields");
    PlainControl fields = (PlainControl) ui.getPropertyControl(P + "fields");
    // Each table cell is parsed on its own and the results are joined with ";"; a cell that fails
    // keeps its raw text, and a null cell gives an empty item, so "x;" keeps both positions.
    fields.setControlValue(java.util.Arrays.asList("01/01/2026", ""));
    ((JTable) fields.getComponent()).setValueAt("bad", 1, 0);
    assertEquals(DATE_WARNING, label("MessageForFields"));
    assertEquals("2026-01-01;bad", field("ParsedForFields").getText());
    ((JTable) fields.getComponent()).setValueAt(null, 1, 0);
    assertEquals("2026-01-01;", field("ParsedForFields").getText());

    // Clearing the range choice leaves forecast parsing working.
    choose(ui, P + "timeRange", null);
    choose(ui, P + "useforecastMethod", "forecasthorizon");
    type(ui, P + "useforecastMethodText", "01/03/2026");
    assertEquals("2026-03-01", field("ParsedForecast").getText());
  }
}
