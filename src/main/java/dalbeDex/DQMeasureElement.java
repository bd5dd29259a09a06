package dalbeDex;

import java.sql.Date;

/**
 * One result row holding factor id, run date and value. runDate is null when run_date is NULL,
 * since getDate returns null for SQL NULL.
 */
public class DQMeasureElement
{
  private int        dqFactorId;
  private Date       runDate;
  private double     value;
  public DQMeasureElement( int dqFactorId, Date runDate, double value )
  {
    this.dqFactorId = dqFactorId;
    this.runDate = runDate;
    this.value = value;
  }
  /**
   * @return the dqFactorId
   */
  public int getDqFactorId()
  {
    return dqFactorId;
  }
  /**
   * @param dqFactorId the dqFactorId to set
   */
  public void setDqFactorId(int dqFactorId)
  {
    this.dqFactorId = dqFactorId;
  }
  /**
   * @return the runDate
   */
  public Date getRunDate()
  {
    return runDate;
  }
  /**
   * @param runDate the runDate to set
   */
  public void setRunDate(Date runDate)
  {
    this.runDate = runDate;
  }
  /**
   * @return the value
   */
  public double getValue()
  {
    return value;
  }
  /**
   * @param value the value to set
   */
  public void setValue(double value)
  {
    this.value = value;
  }
}
