/*
 * One serializable instruction: command text, mode, button label, and integer duration and
 * temperature.
 */
package com.dorrara.basiclibrary.bean.recipe;

import java.io.Serializable;

public class Instruction implements Serializable {
    public String command;
    public int duration;
    public int temperature;
    public String mode;
    public String button_label;
}
