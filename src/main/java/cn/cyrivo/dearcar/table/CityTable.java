/*
 * Subclass adding no fields or methods to EntityJsonBase.
 */
package cn.cyrivo.dearcar.table;

public class CityTable extends EntityJsonBase {

}
