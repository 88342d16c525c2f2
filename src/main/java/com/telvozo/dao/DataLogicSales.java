package com.telvozo.dao;

public class DataLogicSales {
}
