/*
 * Plain data holder for one ROM's name, path, save paths and creation date.
 */
package com.calvotor.phoenix;

import java.util.Date;
import java.util.List;

public class ROMModel {
	public String ROMName;
	public String ROMPath;
	public List<String> SavePath;
	public Date CreatedDate;
}
