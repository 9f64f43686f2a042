/*
 * Declares a banner table type that adds nothing to EntityJsonBase.
 */
package cn.cyrivo.dearcar.table;

public class BannerTable extends EntityJsonBase {

}
