/*
 * Wraps a MusicsPage whose only field is the list of Music rows. It carries no nextPage or
 * isLastPage.
 */
package com.welreza.huahuo.function.publish.entity;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class MusicRO implements IBean {

	private MusicsPage musicsPage;

	public MusicsPage getMusicsPage() {
		return musicsPage;
	}

	public static class MusicsPage implements IBean {

		private List<Music> list;

		public List<Music> getList() {
			return list;
		}
	}
}
