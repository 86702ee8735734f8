/*
 * Groups eleven public static final String constants under one abstract class, so other code can
 * refer to them by name through the class; being abstract, the class itself cannot be
 * instantiated.
 */
package bios.report.hazelnut;

public abstract class StringConstants {
    public static final String firstValue = ""; 

    public static final String secondValue = ""; 

    public static final String thirdValue = ""; 

    public static final String fourthValue = ""; 

    public static final String fifthValue = ""; 

    public static final String sixthValue = ""; 

    public static final String seventhValue = ""; 

    public static final String eighthValue = ""; 

    public static final String ninthValue = ""; 

    public static final String tenthValue = ""; 

    public static final String eleventhValue = ""; 
}
