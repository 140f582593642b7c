/*
 * A plain list of lines, adding no state or behaviour to ArrayList.
 */
package ru.velviza.your_bus.models.route;

import java.util.ArrayList;

public class ModelLines extends ArrayList<ModelLine> {
}
