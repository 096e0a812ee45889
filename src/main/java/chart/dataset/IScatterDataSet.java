/*
 * Exposes a scatter data set's shape size and its ShapeRenderer.
 */
package chart.dataset;

import com.github.mikephil.charting.data.Entry;

import chart.renderer.ShapeRenderer;

/**
 * IScatterDataSet
 *
 */
public interface IScatterDataSet extends IBaseDataSet<Entry> {

    float getScatterShapeSize();

    ShapeRenderer getScatterShapeRenderer();
}
