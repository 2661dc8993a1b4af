/*
 * Serializable group pairing a type string with its Instruction list.
 */
package com.dorrara.basiclibrary.bean.recipe;

import java.io.Serializable;
import java.util.List;

public class Instructions implements Serializable {
    public String type;
    public List<Instruction> instructions;
}
