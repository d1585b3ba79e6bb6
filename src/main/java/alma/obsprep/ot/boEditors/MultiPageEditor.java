package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.MultipageView;
import alma.obsprep.guiutil.mvc.MultipageViewException;
import alma.obsprep.guiutil.mvc.View;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * An editor of a document with several parts, one page (an editor of its own) each: shown as tabs,
 * or all pages below each other (the workbook summary).
 */
public abstract class MultiPageEditor extends Editor implements MultipageView {
	private static final long serialVersionUID = 1L;

	// no initialisers: build() runs in the super constructor, before they would
	private List<Editor> pages;
	private List<String> titles;
	private JTabbedPane tabs;
	private JPanel all;
	private JPanel cards;
	private boolean showingAll;

	protected MultiPageEditor(Model model) {
		super(model);
	}

	/** Creates the pages with addPage. */
	protected abstract void buildPages();

	@Override
	protected void build() {
		pages = new ArrayList<Editor>();
		titles = new ArrayList<String>();
		tabs = new JTabbedPane() {
			private static final long serialVersionUID = 1L;

			// as tall as the page on show (the window scrolls the form), not as the tallest page
			@Override
			public Dimension getPreferredSize() {
				// The preferred height drops to that of the selected page. With a tallest page of
				// 500 and a selected page of 200, the height is reduced by 300.
				Dimension d = super.getPreferredSize();
				int max = 0;
				for (Component page : getComponents()) {
					max = Math.max(max, page.getPreferredSize().height);
				}
				// With no page selected, the height of the tallest page is kept.
				if (getSelectedComponent() != null) {
					d.height += getSelectedComponent().getPreferredSize().height - max;
				}
				return d;
			}
		};
		// Revalidating on a tab switch applies the new preferred height.
		tabs.addChangeListener(e -> revalidate());
		all = new JPanel();
		all.setLayout(new BoxLayout(all, BoxLayout.Y_AXIS));
		// addPage uses pages, titles and tabs, so they must exist before this call.
		buildPages();
		cards = new JPanel(new CardLayout());
		cards.add(tabs, "tabs");
		cards.add(new JScrollPane(all), "all");
		setLayout(new BorderLayout());
		add(cards, BorderLayout.CENTER);
	}

	protected void addPage(String title, Editor page) {
		pages.add(page);
		titles.add(title);
		subViews.add(page);
		// In tab view each page has its own scroll pane.
		tabs.addTab(title, new JScrollPane(page));
	}

	public View getPageContent(int index) {
		return pages.get(index);
	}

	public String getPageTitle(int index) {
		return titles.get(index);
	}

	public int getPageCount() {
		return pages.size();
	}

	@Override
	public void showAllPageInOneView(boolean showAll) {
		// Returning early avoids a rebuild, which would reset the selected tab.
		if (showAll == showingAll) {
			return;
		}
		showingAll = showAll;
		// a component has one parent: the pages move between the tabs and the summary
		tabs.removeAll();
		all.removeAll();
		for (int i = 0; i < pages.size(); i++) {
			if (showAll) {
				// In the summary, pages are added without scroll panes; the summary scrolls as a
				// whole.
				all.add(pages.get(i));
			} else {
				tabs.addTab(titles.get(i), new JScrollPane(pages.get(i)));
			}
		}
		((CardLayout) cards.getLayout()).show(cards, showAll ? "all" : "tabs");
		revalidate();
	}

	@Override
	public boolean hasPageNumbers() {
		return true;
	}

	@Override
	public void displayPageNumber(int page) throws MultipageViewException {
		// Valid pages run from 0 to getPageCount() - 1.
		if (page < 0 || page >= pages.size()) {
			throw new MultipageViewException("No page " + page + " in " + getClass().getSimpleName());
		}
		// Tab view comes first, because pages are in the tabs only in that view.
		showAllPageInOneView(false);
		tabs.setSelectedIndex(page);
	}

	@Override
	public void displayPageFor(Object part) throws MultipageViewException {
		throw new MultipageViewException(getClass().getSimpleName() + " shows its pages by number");
	}

	@Override
	public void finalizeUserEdits() {
		super.finalizeUserEdits();
		// Each page finalizes its own edits after this editor does.
		for (Editor p : pages) {
			p.finalizeUserEdits();
		}
	}
}
