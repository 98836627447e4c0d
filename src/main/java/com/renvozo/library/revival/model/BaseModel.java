/*
 * Empty Serializable base that the Gson response models extend.
 */
package com.renvozo.library.revival.model;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

}
