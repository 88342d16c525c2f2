package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;
import com.telvozo.pos.util.LogToFile;

/**
 * All fields are primitives or Strings, so the shallow copy made by clone gives an independent
 * object.
 */
public class CustomerLoyalty implements Cloneable {
     private String phone;
     private double cagnote;
     private boolean actif;
      private  String birthdate;
     private String gender;
     private double used_points;
     private double earned_points;
     

     public CustomerLoyalty(String phone, double cagnote,boolean actif) {
        this.phone=phone;
        this.cagnote=cagnote;
        this.actif=actif;
        this.used_points=0;
        this.earned_points=0;
       
       
    }

    /**
     * This constructor leaves cagnote and both point counts at 0 and actif false.
     */
    public CustomerLoyalty(String phone, String gender,String birthdate) {
        this.phone=phone;
        this.gender=gender;
         this.birthdate=birthdate;
       
        
       
    }

   
  
     /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @param phone the phone to set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @return the cagnote
     */
    public double getCagnote() {
        return cagnote;
    }

    /**
     * @param cagnote the cagnote to set
     */
    public void setCagnote(double cagnote) {
        this.cagnote = cagnote;
    }

    /**
     * @return the used_points
     */
    public double getUsed_points() {
        return used_points;
    }

    /**
     * @param used_points the used_points to set
     */
    public void setUsed_points(double used_points) {
        this.used_points = used_points;
    }

   /**
     * @return the earned_points
     */
    public double getEarned_points() {
        return earned_points;
    }

    /**
     * @param earned_points the earned_points to set
     */
    public void setEarned_points(double earned_points) {
        this.earned_points = earned_points;
    }
    
    /**
     * For example, cagnote 10, used_points 3 and earned_points 2 give 9. The result goes negative
     * when used points exceed the other two combined.
     */
    public double getPoints(){
    
    // solde : cagnotte - points utilisés + points gagnés
     return cagnote-used_points+earned_points;
    
    }

    /**
     * @return the actif
     */
    public boolean isActif() {
        return actif;
    }

    /**
     * @param actif the actif to set
     */
    public void setActif(boolean actif) {
        this.actif = actif;
    }

    /**
     * @return the birthdate
     */
    public String getBirthdate() {
        return birthdate;
    }

    /**
     * @param birthdate the birthdate to set
     */
    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    /**
     * @return the gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * @param gender the gender to set
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    
  public String printPoints(){
  double points=getPoints();
 String text_points=" Point ";
  // Only values above 1 take the plural, so 0, 1 and negative balances print " Point ", while 1.5
  // prints " Points ".
  if(points>1){
 
  text_points=" Points ";
  }
  
    return Formats.INT.formatValue(points)+text_points;
  }





 
  @Override
  public Object clone() {
        try {
            CustomerLoyalty o = null;
            o = (CustomerLoyalty) super.clone();
            return (CustomerLoyalty) o;
        } catch (CloneNotSupportedException ex) {
            // The class implements Cloneable, so super.clone does not throw here. The null return
            // is only a fallback.
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }
    
    
}
